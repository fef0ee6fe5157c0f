/*
 * Static helpers that read and write small text files in the app's private internal storage, plus
 * one helper that makes a folder on external storage. The readers catch every exception and return
 * 0 or null, and the writers only print the stack trace, so a caller cannot tell a failed write
 * from a successful one. RewriteFile replaces a file's whole content, while writeInFile appends
 * one line. MainActivity keeps its settings, scores and flags in these files.
 */
package de.jaldezo.codecracker;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

public class FileOptions
{

	/**
	 * This method opens a file, reads and returns its integer content.
	 * @param con The context for this function, an application's context should be sufficient.
	 * @param name The filename
	 * @return The integer read, or 0 if the file cannot be read
	 */
	public static int ReadSingleIntFromFile(Context con, String name) {
		
		int r;
		
		try {
			FileInputStream in=con.openFileInput(name);
			Scanner scan = new Scanner(in);
			// Reads only the first whitespace-separated integer; "999\n" gives 999, while an empty
			// file or a float such as "1.0" from writeInFile(float) throws inside the try and
			// becomes 0.
			r = scan.nextInt();
			scan.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// A missing file also returns 0, so callers cannot tell "no file" from a stored 0;
			// onResume therefore treats a missing hsNsent file as a request to send.
			r=0;
		}
		
		return(r);
		
	}

	/**
	 * This method takes the content of a file as an int-array (every integer in the file is a new entry).
	 * @param con Context of the program. Can be take from the calling activity: getApplicationContext()
	 * @param name Filename with file extension
	 * @return Returns an int-array containing the file-content, or null if the file cannot be opened (e.g. does not exist or cannot be read)
	 */
	public static int[] ReadFileAsIntArray(Context con, String name) {
		
		int[] r;
		
		try {
			FileInputStream in=con.openFileInput(name);
			Scanner scan = new Scanner(in);
			List< Integer > l = new LinkedList<>();
			// Stops at the first token that is not an integer, so trailing text is ignored; an
			// empty file gives a zero-length array, not null.
			while(scan.hasNextInt())
			{
				l.add(scan.nextInt());
			}
			r=new int[l.size()];
			for(int i=0; i<=r.length-1;i++)
			{
				r[i]=l.get(i);
			}
			scan.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			r=null;
		}
		return(r);
	}
	
	/**
	 * This method opens a file and reads the first line, and returns it
	 * @param con Context for this function, an application's context should be sufficient.
	 * @param name filename
	 * @return The first line, or null if the file cannot be read
	 */
	public static String ReadFirstLine(Context con, String name) {
			
			String r;
			
			try {
				FileInputStream in=con.openFileInput(name);
				InputStreamReader iR = new InputStreamReader(in);
				BufferedReader bR = new BufferedReader(iR);
				// readLine returns null for an empty file, so null here means either an empty file
				// or a read failure.
				r = bR.readLine();
				bR.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				r=null;
			}
			
			return(r);
			
		}
	
	/**
	 * This method will overwrite the given file with the values, one per line
	 * @param con The context of your program (for example: getApplicationContext();
	 * @param name Filename as string (with /, if applicable)
	 * @param values The integers to be written
	 */
	public static void RewriteFile(Context con, String name, int[] values)
	{
		// get content as strings:
		StringBuilder sb = new StringBuilder();
		// Each value is followed by "\n"; an empty array writes an empty string, which still
		// truncates the file.
		for(int k=0;k<=values.length-1;k++)
		{
			sb.append(values[k]);
			sb.append("\n");
		}
		RewriteFile(con, name, new String(sb));
	}
	
	/**
	 * This method will overwrite the given file with the string
	 * @param con The context of your program (for example: getApplicationContext();
	 * @param name Filename as string (with /, if applicable)
	 * @param wString The string to be written
	 */
	public static void RewriteFile(Context con, String name, String wString)
	{
        try{    
            // MODE_PRIVATE truncates existing content and creates the file if it is missing, so no
            // Create call is needed first.
            FileOutputStream out = con.openFileOutput(name, Context.MODE_PRIVATE);
            // getBytes encodes with the platform's default charset.
            out.write(wString.getBytes());
            out.close();
        } catch (Exception e){
            e.printStackTrace();
        }
	}

	/**
	 * This method appends one unformatted word to a file using a \n at the end.
	 * @param con The context your applicationn is using, usually "getApplicationContext()"
	 * @param name Name of the file with extension as String. The file is created if it does not exist
	 * @param value float value you want to write in the file
	 */
	public static void writeInFile(Context con, String name, float value)
	{
		String writeString = Float.toString(value);
			try{
				// MODE_APPEND adds a new line on every call, so calling it twice leaves two
				// values, and ReadSingleIntFromFile sees only the first.
				FileOutputStream out = con.openFileOutput(name, Context.MODE_APPEND);
				out.write(writeString.getBytes());
				out.write("\n".getBytes());
				out.close();
			} catch (Exception e){
				e.printStackTrace();
			}
	}
	
	/**
	 * This method appends one unformatted word to a file using a \n at the end.
	 * @param con The context your applicationn is using, usually "getApplicationContext()"
	 * @param name Name of the file with extension as String. The file is created if it does not exist
	 * @param value int value you want to write in the file
	 */
	public static void writeInFile(Context con, String name, int value)
	{
		String writeString = Integer.toString(value);
			try{
				// Same append pattern as the float version; a file that was just created holds
				// only this value afterwards.
				FileOutputStream out = con.openFileOutput(name, Context.MODE_APPEND);
				out.write(writeString.getBytes());
				out.write("\n".getBytes());
				out.close();
			} catch (Exception e){
				e.printStackTrace();
			}
	}
	public static void writeInFile(Context con, String name, String value)
	{
			try{
				// A null value throws inside the try, is printed, and writes nothing.
				FileOutputStream out = con.openFileOutput(name, Context.MODE_APPEND);
				out.write(value.getBytes());
				out.write("\n".getBytes());
				out.close();
			} catch (Exception e){
				e.printStackTrace();
			}
	}

	/**
	 * This function returns True, if the file exists.
	 * @param con The context your applicationn is using, usually "this" or "getApplicationContext()"
	 * @return True, if the file exists
	 */
	public static Boolean Exists(Context con, String name)
	{
		Boolean r;
		// Resolves the name against getFilesDir, the same directory that openFileInput and
		// openFileOutput use, so the result matches what the readers see.
		File f = new File(con.getFilesDir(),name);
		if(!f.exists())
		{
			r= false;
		}
		else
		{		
			r= true;
		}
		return r;
	}
	/**
	 * Use this method to create a new file
	 * @param con  The context your applicationn is using, usually "this" or "getApplicationContext()"
	 * @param name Filename with file extension
	 */
	public static void Create(Context con, String name)
	{
		File f = new File(con.getFilesDir(),name);
		try {
			// createNewFile returns false without throwing when the file already exists; that
			// result is ignored.
			f.createNewFile();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Use this method to delete a file
	 * @param con  The context your applicationn is using, usually "this" or "getApplicationContext()"
	 * @param name Filename with file extension
	 */
	public static void Delete(Context con, String name)
	{
		File f = new File(con.getFilesDir(),name);
		try {
			// File.delete reports failure by returning false, not by throwing, and that result is
			// ignored.
			f.delete();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}	/**
	 * Use this method to create a new file, even if the file exists. Careful: The old file will be deleted, if it already exists - All content is lost.
	 * @param con  The context your applicationn is using, usually "this" or "getApplicationContext()"
	 * @param name Filename with file extension
	 */
	public static void CreateNew(Context con, String name)
	{
		File f = new File(con.getFilesDir(),name);
		try {
			// Either branch leaves an empty file, so callers must write any default content
			// afterwards.
			if(!Exists(con,name))
				f.createNewFile();
			else
			{
				f.delete();
				f.createNewFile();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * This method creates a new Folder on external storage via mkdir() automatically, if it does not exist yet. 
	 * @param name Folder name (or relative path to for deeper folder structures)
	 */
	public static void MkExtDir(String name)
	{
		// Uses the external storage root, not the private files dir; mkdir creates only the last
		// level, so the parents of a nested name must already exist.
		File dir = new File(Environment.getExternalStorageDirectory() + File.separator + name);
		if(!dir.exists())
		{
			dir.mkdir();
		}
	}
}
