/*
 * Holds one round's secret code of distinct digits 0 to 9 and scores guesses against it. The
 * constructor generates the code once, and it is never replaced afterwards. A caller runs
 * checkInput on a guess first, which rejects repeated digits and the -1 value, and then checkCode,
 * whose count of contained digits relies on both arrays holding distinct digits. checkInput also
 * tests every guess for fixed digit sequences that either log the code or, through FileOptions and
 * the stored Context, reset a high score "sent" flag file.
 */
package de.jaldezo.codecracker;

import android.content.Context;
import android.util.Log;

import java.util.Random;

public class Code {

	/**
	 * Length equals the dig passed to the constructor, and each digit appears at most once;
	 * getCode hands out this same array rather than a copy.
	 */
	private int[] code;

    /**
     * Used only by redeemCheatCodes to rewrite flag files.
     */
    Context con;
	
	public Code(Context con, int dig)
	{
		this.con=con;
		// dig must be at most 10, because generateCode draws each digit 0 to 9 only once and has
		// no other digits to fall back on.
		code = generateCode(dig);
	}
	
	/**
	 * This method compares the user's input to the actual code
	 * @param input The array containing the user's input
	 * @return returns a String-array, the first entry consists of the user's input, the second entry is a number, telling him/her, how many correct digits are in the code, the third and last entry is the number of digits that are correct and at the right position.
	 */
	public String[] checkCode(int[] input)
	{
		int rn=0, rd=0; //rn = rightnumber (number of numbers that are contained in the code, at any position), rd = right digit=digit at right position
		int i,k;
		//count parts that have the right number, regardless of position:
		for(i=0;i<=input.length-1;i++)
		{
			// Since both arrays hold distinct digits, each input digit matches at most one code
			// position, so rn is the number of shared digits; for example, code 1234 and input
			// 4210 give rn=3 (4, 2 and 1).
			for(k=0;k<=code.length-1;k++)
			{
				if(input[i]==code[k])
				{
					rn++;
				}
			}
		}
		//count parts that are on right position:
			for(i=0;i<=input.length-1;i++)
			{
				// Indexes code with the input's positions, so the input must not be longer than
				// the code; for code 1234 and input 4210, only the 2 at index 1 matches, giving
				// rd=1.
				if(input[i]==code[i])
				{
					rd++;
				}
			}
		// rn already includes the positional hits, so digits that are present but misplaced number
		// rn minus rd (2 in the example above).
		return new String[] {inputtostr(input), Integer.toString(rn), Integer.toString(rd)};
	}
	/**
	 * Use this method to get the code (for any reason you might need, it is private and it is an array of integers)	
	 * @return Returns the code as an array of integers.
	 */
	public int[] getCode()
	{
		return(code);
	}
	/** This method generates the code for you
	 * 
	 * @param dig Amount of figures in the code (at most 10, as every digit is used only once).
	 * @return Returns the generated code as an integer-array
	 */
	private int[] generateCode(int dig)
	{
		//Generate unique random numbers
		int[] c = new int[dig];
		int i, r;
		// An entry of 1 means that digit (the index) is still unused; it is set to 0 once the
		// digit is drawn.
		int[] unique = {1,1,1,1,1,1,1,1,1,1};
		Random rnd = new Random();
		for(i=0;i<=dig-1;i++)
		{
			// Redraws until it hits an unused digit, so later positions may need several draws,
			// but the loop ends as long as dig is at most 10.
			do{
			r=rnd.nextInt(10);
			}while(unique[r]==0); //always generate a new random number, if the generated random number has been generated before
			c[i]=r;
			unique[r]=0;
		}
		return(c);
	}
	/**
	 * Check if an input consists entirely of different values and if it does not contain the forfeit key (-1)
	 * @param input The array containing the user's input
	 * @return false: input is valid, true: input has multiple same values or contains the forfeit key
	 *
	 */
	public Boolean checkInput(int[] input)
	{
		// Starts false for valid input and is never set back, so a single duplicate pair or -1
		// marks the whole input as invalid.
		Boolean b = false;
		// Runs on every input before validation and whatever the outcome, so a cheat sequence
		// takes effect even when the input is rejected.
		redeemCheatCodes(input);
		int i,k;
		// Compares each pair of positions exactly once, with k always after i.
		for(i=0;i<=input.length-2;i++)
		{
			//check if all digits are unique: every digit is compared to every independent different digit:
			for(k=i+1;k<=input.length-1;k++)
			{
				if(input[i]==input[k])
				{
					b = true;
				}
			}
		}
		// return true if input contains the forfeit-key (-1):
		for(i=0;i<=input.length-1;i++)
		{
			if(input[i]==-1)
				b = true;
		}
		return(b);
	}
	/**
	 * This method converts an integer-array to a string
	 * @param input The integer-array you want to convert to a string
	 * @return The converted string will be returned
	 *
	 */
	private String inputtostr(int[] input)
	{
		int i;
		StringBuilder sb = new StringBuilder();
		// Digits are joined with no separator, so {4,2,1,0} becomes "4210".
		for (i=0;i<=input.length-1;i++)
		{
			sb.append(input[i]);
		}
		return(new String(sb));
	}
	
	/**
	 * If a valid cheat-code is entered, this method will redeem those 
	 * @param in The digits the player entered
	 */
	private void redeemCheatCodes(int[] in)
	{
		// Reads indexes 0 to 3 without checking the length, so the input needs at least four
		// entries; a match writes the whole code to the debug log.
		if(in[0]==1 && in[1]==5 && in[2]==2 && in[3]==1)
		{
			StringBuilder sb = new StringBuilder();
			for(int i=0;i<=code.length-1;i++)
			{
				sb.append(code[i]);
			}
			Log.d("CHEATCODE", "Code to be cracked is:"+new String(sb));
		}
		// the following cheat codes have six digits
		if(in.length<6)
		{
			return;
		}
		// Writing "0" to hs4sent makes MainActivity.onResume upload the stored score again,
		// because that is the flag value it treats as "send".
		if(in[0]==in[1] && in[0]==4 && in[2]==3 && in[3]==6 && in[4]==3 && in[5]==3)
		{
			Log.d("CHEATCODE", "Setting high score file for 4 to 0");
			FileOptions.RewriteFile(con, "hs4sent", "0");
		}
		if(in[0]==in[1] && in[0]==5 && in[2]==3 && in[3]==6 && in[4]==3 && in[5]==3)
		{
			Log.d("CHEATCODE", "Setting high score file for 5 to 0");
			FileOptions.RewriteFile(con, "hs5sent", "0");
		}
		if(in[0]==in[1] && in[0]==6 && in[2]==3 && in[3]==6 && in[4]==3 && in[5]==3)
		{
			Log.d("CHEATCODE", "Setting high score file for 6 to 0");
			FileOptions.RewriteFile(con, "hs6sent", "0");
		}
	}
}
