package net.brironix.app.dice;

import java.util.Random;

/**
 * BID and LIAR are the two return values of the judge methods; LIAR is defined as !BID, so the
 * pair must stay opposite.
 */
public class DiceAI {
	final static public boolean BID = true;
	final static public boolean LIAR = !BID;
	
	final static public int DICE_NUM = 5;
	final static public int POINT_NUM = 7;
	final static public int JOKER = 6;
	
	public static Random random= new Random();
	public static int level = DiceAI.NORMAL;
	public static int cheatrate = 10;
	final static public int EASY = 0;
	final static public int NORMAL = 1;
	final static public int HARD = 2;
	final static public int[] AGGRESSIVE_CHEATRATE = {0,20,40}; 
	final static public int[] DEFENSIVE_CHEATRATE = {0,50,100};

	public static int resultNum;
	public static int resultPoint;
	
	static public boolean oneCalled = false;
	/**
	 * sort holds six pairs of ints.
	 */
	static public int[][] sort={new int[2],new int[2],new int[2],new int[2],new int[2],new int[2]};
	
	/**
	 * Returns a value in [min, max). max must be greater than min, or Random.nextInt throws.
	 */
	static public int MyGetRand(int min,int max){
		return random.nextInt(max-min)+min;
	}
	
	//Decides whether the AI bids (BID) or calls liar (LIAR) after the opponent's bet.
	public static boolean judgeDice(DicePlayer ai, DicePlayer dp) {
		boolean result = true;
		int rand = MyGetRand(0,100);
		
		//no bet yet: AI opens with a Bet
		if (dp.call[0] == 0) {
			if (rand < 45) {
				//ocasional to generate a Bet by random
				ai.call[1] = MyGetRand(1,7);
				//probability is P(2)=0.25 P(3)=0.15 and P(4)=0.05
				if (rand<25)
					ai.call[0] = 2;
				else if (rand<40)
					ai.call[0] = 3;
				else ai.call[0] = 4;
			}
			else if (rand < 95) {
				//most frequently to generate a Bet by real number of his most points
				ai.call = most(ai.diceValue);
				//shift the bid count around the real number
				if(rand<55){
					if(ai.call[0]>3) ai.call[0] -= 2;
				}
				else if(rand<65){
					if(ai.call[0]>2) ai.call[0] --;
				}
				else if(rand<75){
					ai.call[0] ++;
				}
				else if(rand<85){
					ai.call[0] += 2;
				}
			}
			//bet on the joker point
			else{
				ai.call[1] = 6;
				ai.call[0] = howMany(6, ai.diceValue,false);
				rand = MyGetRand(0,100);
				if(rand<10){
					if(ai.call[0]>2) ai.call[0] -= 2;
				}
				else if(rand<30){
					if(ai.call[0]>1) ai.call[0] --;
				}
				else if(rand<75){
					ai.call[0] ++;
				}
				else if(rand<85){
					ai.call[0] += 2;
				}
			}
			// An opening bid is never below 2, whatever adjustment was drawn above.
			if(ai.call[0]<=1)
				ai.call[0]=2;
			
			result=BID;
			// This must run after the final point is chosen, since a bid on 6 turns off jokers for
			// every later count.
			checkOneCalled(ai.call[1]);
		}
		//answer the opponent's bet, based on how far it exceeds the AI's own dice
		else {
			// The bet is at least 4 more than the AI can see of that point, so the AI always
			// challenges.
			if (dp.call[0] >= howMany(dp.call[1], ai.diceValue, oneCalled)+4) {
				result = LIAR;
			} 
			else if ( dp.call[0] > howMany(dp.call[1], ai.diceValue, oneCalled) && rand<20) {
				result = LIAR;
			}
			//if op bidding is at least 4 more than #the largest point
			else if ( dp.call[0]>=most(ai.diceValue)[0] + 4){
				result = LIAR;
			}
			else{
				rand = MyGetRand(0,100);
				//if AI holds more than one of the bet point, raise the bet on that point
				//by 1 (75%) or by 2
				if ( howMany(dp.call[1],ai.diceValue,oneCalled)>1 ){
					ai.call[1]=dp.call[1];
					if(rand<75)	ai.call[0] = dp.call[0] + 1;
					else ai.call[0] = dp.call[0] + 2;
					result=BID;
				}
				//otherwise bet on AI's most frequent point if it outbids, else call liar
				else{
					rand = MyGetRand(0,100);
					// This replaces ai.call with a fresh array holding the AI's best count and
					// point.
					ai.call = most(ai.diceValue);
					if (rand<40) {
						//bet the real count of the most frequent point
						if (ai.call[0] > dp.call[0]) {
							result = BID;
							checkOneCalled(ai.call[1]);
						}
						else if ( ai.call[0] == dp.call[0] && ai.call[1] > dp.call[1]) {
							result = BID;
							checkOneCalled(ai.call[1]);
						}
						else result = LIAR;
					}
					else if (rand<80) {
						//bet the count of the most frequent point plus one
						if ( ai.call[0] + 1 > dp.call[0]) {
							ai.call[0]++;
							result = BID;
							checkOneCalled(ai.call[1]);
						}
						else if ( ai.call[0] + 1 == dp.call[0] && ai.call[1] > dp.call[1]) {
							ai.call[0]++;
							result = BID;
							checkOneCalled(ai.call[1]);
						}
						else result = LIAR;
					}
					else {
						if ( ai.call[0] + 2 > dp.call[0]) {
							ai.call[0] +=2;
							result = BID;
							checkOneCalled(ai.call[1]);
						}
						else if ( ai.call[0] + 2 == dp.call[0] && ai.call[1] > dp.call[1]) {
							ai.call[0] +=2;
							result = BID;
							checkOneCalled(ai.call[1]);
						}
						else result = LIAR;
					}
				}
			}
		}
		return result;
	}
	
	public static boolean judgeDice1(DicePlayer ai, DicePlayer dp) {
		boolean result = true;
		int rand = MyGetRand(0,100);
		if (dp.call[0] == 0) {
			if (rand < 45) {
				ai.call[1] = MyGetRand(1,7);
				if (rand<25)
					ai.call[0] = 2;
				else if (rand<40)
					ai.call[0] = 3;
				else ai.call[0] = 4;
			}
			else if (rand < 95) {
				ai.call = most(ai.diceValue);
				
				if(rand<55){
					if(ai.call[0]>3) ai.call[0] -= 2;
				}
				else if(rand<65){
					if(ai.call[0]>2) ai.call[0] --;
				}
				else if(rand<75){
					ai.call[0] ++;
				}
				else if(rand<85){
					ai.call[0] += 2;
				}
			}
			else{
				ai.call[1] = 6;
				ai.call[0] = howMany(6, ai.diceValue,false);
				rand = MyGetRand(0,100);
				if(rand<10){
					if(ai.call[0]>2) ai.call[0] -= 2;
				}
				else if(rand<30){
					if(ai.call[0]>1) ai.call[0] --;
				}
				else if(rand<75){
					ai.call[0] ++;
				}
				else if(rand<85){
					ai.call[0] += 2;
				}
			}
			if(ai.call[0]<=1){
				ai.call[0]=2;
			}
			result=BID;
			checkOneCalled(ai.call[1]);
		}
		else {
			// The AI starts from the opponent's exact bet, so addNum and changePoint below raise
			// it from there.
			ai.call[0] = dp.call[0];
			ai.call[1] = dp.call[1];
			// num counts the AI's own dice only, so it is 0..DICE_NUM. That keeps it inside the
			// six-entry change and add tables.
			int num = howMany(dp.call[1], ai.diceValue, oneCalled);
			int more = dp.call[0] - num;
			if (more >= 4) {
				// With a chance set by level, the AI looks at the opponent's dice as well and bids
				// only if both hands together reach the bet.
				if(MyGetRand(0, 100)<DEFENSIVE_CHEATRATE[level]){
					if(howMany(dp.call[1], ai.diceValue, oneCalled)+
				 			howMany(dp.call[1], dp.diceValue, oneCalled)>=dp.call[0]){
						addNum(ai,dp,1);
						result = BID;
					}
					else result = LIAR;
				}
				else{
					result = LIAR;
				}
			}
			else if(more==3){
				// change[num] is the chance of raising the count, and the next add[num] points are
				// the chance of switching point. Both tables are indexed by how many matching dice
				// the AI holds.
				int[] change = {60, 50, 40, 30, 20, 10};
				int[] add = {30, 20, 10, 0, 0, 0};
				if(MyGetRand(0, 100)<DEFENSIVE_CHEATRATE[level]){
					if(howMany(dp.call[1], ai.diceValue, oneCalled)+
				 			howMany(dp.call[1], dp.diceValue, oneCalled)>=dp.call[0]){
						addNum(ai,dp,1);
						result = BID;
					}
					else result = LIAR;
				}
				else if(rand < change[num]){
					addNum(ai,dp,1);
					result = BID;
				}
				else if (rand < change[num] + add[num]){
					if(changePoint(ai,dp)){
						result = BID;
					}
					else result = LIAR;
				}
				else result = LIAR;
			}
			else if(more==2){
				int[] change = {50, 50, 30, 0, 0, 0};
				if (rand < change[num]){
					if(changePoint(ai,dp)){
						result = BID;
					}
					else{
						addNum(ai,dp,1);
						result = BID;
					}
				}
				else{
					addNum(ai,dp,1);
					result = BID;
				}
			}
			else if(more==1){
				int[] change = {0, 50, 50, 30, 0, 0};
				if (rand < change[num]){
					if(changePoint(ai,dp)){
						result = BID;
					}
					else{
						addNum(ai,dp,1);
						result = BID;
					}
				}
				else{
					addNum(ai,dp,1);
					result = BID;
				}
			}
			else if(more==0){
				int[] change = {0, 0, 50, 50, 30, 0};
				if (rand < change[num]){
					if(changePoint(ai,dp)){
						result = BID;
					}
					else{
						// The step grows as the bet gets closer to or below the AI's own count.
						// addNum(…,1,2) adds 1 or 2.
						addNum(ai,dp,1,2);
						result = BID;
					}
				}
				else{
					addNum(ai,dp,1,2);
					result = BID;
				}
			}
			else if(more==-1){
				int[] change = {0, 0, 0, 50, 50, 30};
				if (rand < change[num]){
					if(changePoint(ai,dp)){
						result = BID;
					}
					else{
						addNum(ai,dp,1,3);
						result = BID;
					}
				}
				else{
					addNum(ai,dp,1,3);
					result = BID;
				}
			}
			else if(more==-2){
				int[] change = {0, 0, 0, 0, 0, 0};
				if (rand < change[num]){
					if(changePoint(ai,dp)){
						result = BID;
					}
					else{
						addNum(ai,dp,1,4);
						result = BID;
					}
				}
				else{
					addNum(ai,dp,1,4);
					result = BID;
				}
			}
			else if(more==-3){
				int[] change = {0, 0, 0, 0, 0, 0};
				if (rand < change[num]){
					if(changePoint(ai,dp)){
						result = BID;
					}
					else{
						addNum(ai,dp,1,5);
						result = BID;
					}
				}
				else{
					addNum(ai,dp,1,5);
					result = BID;
				}
			}
			else result = LIAR;
		}
		return result;
	}
	
	//this function will return the most frequent point
	//the first digit returns the #
	//the second digit returns the point
	public static int[] most(int[] array){
		int[] bid=new int[2];
		for (int i=6;i>=1;i--){
			int k=howMany(i, array, oneCalled);
			if (bid[0]< k){
				bid[1]= i;
				bid[0]=k;
			}
		}
		return bid;	
	}
	
	//the second pass skips the most frequent point and returns the next most frequent;
	//with no other point in the hand it keeps the most frequent point at count 0
	//the first digit returns the #
	//the second digit returns the point
	public static int[] second(int[] array){
		int[] bid=new int[2];
		int most=0;
		for (int i=6;i>=1;i--){
			int k=howMany(i, array, oneCalled);
			if (bid[0]< k){
				most=i;
				bid[1]= i;
				bid[0]=k;
			}
		}
		bid[0]=0;
		for (int i=6;i>=1;i--){
			if(most!=i){
				int k=howMany(i, array, oneCalled);
				if (bid[0]< k){
					bid[1]= i;
					bid[0]=k;
				}
			}
		}
		return bid;
	}
	
	//counts dice showing point; unless onecalled, sixes count as jokers
	public static int howMany(int point, int [] array, boolean onecalled){
		int count=0;
		for(int i=0;i<array.length;i++){
			if(onecalled){
				if(point==array[i]) count++;
			}
			else
				if(array[i]==point || array[i]==6) count++;
		}
		return count;
	}
	
	// resolves a challenge
	// returns true if the human player wins
		public static boolean winOrLose(DicePlayer challenger, DicePlayer oppo){
			// The true count covers both hands and respects the current oneCalled state.
			resultNum = howMany(oppo.call[1],oppo.diceValue,oneCalled)+howMany(oppo.call[1],challenger.diceValue,oneCalled);
			resultPoint=oppo.call[1];
			// If the human challenges, the human wins when the bet exceeds the true count. If the
			// AI challenges, the human wins when the bet is met. Example: bet 5, true count 5
			// means a human challenge loses.
			if (challenger == Dicegame.getInstance().player) {
				return oppo.call[0]>resultNum;
			}
			else
				return oppo.call[0] <= resultNum;
		}
		
	//add a random number to AI's bet
	public static void addNum(DicePlayer ai, DicePlayer dp, int min, int max){
		// max is inclusive here: addNum(ai,dp,1,3) adds 1, 2 or 3.
		ai.call[0] += MyGetRand(min, max+1);
	}
	public static void addNum(DicePlayer ai, DicePlayer dp, int num){
		ai.call[0] += num;
	}
	/**
	 * A higher point may keep the opponent's count, but a lower or equal point must add one.
	 * Example: against 4 of 3, point 5 gives 4 of 5 and point 2 gives 5 of 2.
	 */
	public static boolean changePoint(DicePlayer ai, DicePlayer dp){
		boolean result;
		int[] bid=most(ai.diceValue);
		if(dp.call[1]==bid[1]) bid=second(ai.diceValue);
		if(bid[1]>dp.call[1])bid[0]=dp.call[0];
		else bid[0]=dp.call[0]+1;
		// Bids above 10 are refused, and ai.call is left unchanged so the caller can fall back to
		// addNum.
		if(bid[0]>10) result= false;
		else{ 
			// This replaces the player's call array with the new one rather than copying into it.
			ai.call=bid;
			checkOneCalled(ai.call[1]);
			result= true;
		}
		return result;
	}
	
	//once 6 has been bid, sixes no longer count as jokers
	static public void checkOneCalled(int point){
		if(point==6)
			oneCalled=true;
	} 
}
