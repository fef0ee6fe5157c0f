/*
 * The main menu screen. It switches between overlapping layouts (menu buttons, level select, info,
 * settings) by setting their visibility, and starts GameActivity with a difficulty of 4, 5 or 6.
 * Settings, name and scores live in small FileOptions files, which onCreate creates with defaults
 * on first run and reads back into the views. On every resume it reloads the private scores,
 * starts threads that upload any score whose hsNsent flag is 0, and starts three threads that
 * fetch the global lists. Those threads hand their text back to the UI thread through PrintHS.
 */
package de.jaldezo.codecracker;

import android.content.Intent;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class MainActivity extends AppCompatActivity{


	/**
	 * onBackPressed checks these visibilities to decide which screen to step back to.
	 */
	RelativeLayout buttonsLayout, mainMenuLayout, infoLayout, levelSelectLayout, settingsLayout;

	ImageView infoButton,	playButton, level4Button, level5Button, level6Button, settingsButton, twitterButton, patreonButton;

	CustomCheckBox soundsCheckBox, clearCheckBox;

	TextView privateHS4, privateHS5, privateHS6;

	TextView globalHS4, globalHS5, globalHS6;

	EditText nameEdit;

	OnClickListener patreonClickListener;

	TextView howtoplayText;

	/**
	 * One Intent is shared by all three level buttons; each click overwrites its difficulty extra
	 * before starting the game.
	 */
	Intent i;

	@Override
	public void onBackPressed()
	{
		// Back moves up one level: from level select to the buttons, from info or settings to the
		// main menu, and otherwise falls through to the default behaviour.
		if(levelSelectLayout.getVisibility()==RelativeLayout.VISIBLE)
		{
			levelSelectLayout.setVisibility(RelativeLayout.INVISIBLE);
			buttonsLayout.setVisibility(RelativeLayout.VISIBLE);
		}
		else
		{
			if(infoLayout.getVisibility()==RelativeLayout.VISIBLE)
			{
				mainMenuLayout.setVisibility(RelativeLayout.VISIBLE);
				infoLayout.setVisibility(RelativeLayout.INVISIBLE);
			}		
			else
			{		
				if(settingsLayout.getVisibility()==RelativeLayout.VISIBLE)
				{
					mainMenuLayout.setVisibility(RelativeLayout.VISIBLE);
					// Leaving settings with back is the only place the typed name is saved, so a
					// name edited without pressing back is not stored.
					settingsLayout.setVisibility(RelativeLayout.INVISIBLE);
					//rewrite name to file:
					FileOptions.RewriteFile(MainActivity.this, "name", nameEdit.getText().toString());
					//write flag, whether a name is set:
					if(nameEdit.getText().length()>0)
					{
						FileOptions.RewriteFile(this,"nameisset", "1"); //no linefeed ensured
					}
					else
					{
						FileOptions.RewriteFile(this,"nameisset", "0"); //no linefeed ensured
					}
				}
				else
				{
					super.onBackPressed();
					
				}
			}
		}
	}
	/**
	 * This method here does a lot of things: It updates the stored private as well as the global high scores, sends un-sent local high scores to the server and retrieves the global high scores
	 */
	@Override
	protected void onResume() {
		
		// Runs on every resume, including the return from GameActivity, so changes made to the
		// score files in the meantime appear in the menu.
		updateHighscoreList(); //set new highscores (used in level, and shown in menu)
		Thread st4, gt4, st5, gt5, st6, gt6; //define threads for network interaction
		Log.d("CC", "starting global high score set-threads");
		//send high scores, if they aren't sent yet:
		if(FileOptions.ReadSingleIntFromFile(this, "hs4sent")==0) //the 0 means: send it
		{
			// The threads are held only in local variables and never joined, so each resume can
			// start new uploads while earlier ones are still running.
			st4 = new Thread(new SendHighscore(4));
			st4.start();
		}
		if(FileOptions.ReadSingleIntFromFile(this, "hs5sent")==0)
		{
			st5 = new Thread(new SendHighscore(5));
			st5.start();
		}
		if(FileOptions.ReadSingleIntFromFile(this, "hs6sent")==0)
		{
			st6 = new Thread(new SendHighscore(6));
			st6.start();
		}
		
		//get global high scores:
		gt4 = new Thread(new GetHighscores(4));
		gt5=new Thread(new GetHighscores(5));
		gt6=new Thread(new GetHighscores(6));
		Log.d("CC", "starting global highscore get-threads");
		gt4.start();
		gt5.start();
		gt6.start();
		
		super.onResume();
	}


	/** To file options:
	 * 'yhs4 - a text file containing the best private highscore (yours). There is only ONE line. The default is 999.
	 *  'hs4sent - a flag for the (private) high score programm: 0 means send highscore. If sent, change to 1 (rewrite) 
	  * 'name - The name to be displayed in the global high score, there is only one line used
	  * 'sound - a file containing a line with a 0 or a 1 - if 1, the checkbox is checked (sound), else it is unchecked (no sound) 
	  * 'clear - same as sound, for the clear option
	 *  also yhs5, yhs6, hs5sent, hs6sent...
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_main);
		
		//Check, if all the files have already been created
		// If the files are not present, we have a first time run: These lines create the files for all of the high score saving, upload system and optiosn system if not present
		if(!FileOptions.Exists(this, "sound")) //just check one, if one exists, please copy code if you add files
		{
			//Create all files if they don't exist yet
			FileOptions.CreateNew(this, "sound");
			FileOptions.CreateNew(this, "clear");
			//all files are new, so set everything to the default value 1
			FileOptions.writeInFile(this, "sound", 1);
			FileOptions.writeInFile(this, "clear", 1);
		}
		if(!FileOptions.Exists(this, "yhs4"))
		{
			//Create all files if they don't exist yet
			FileOptions.CreateNew(this, "yhs4");
			FileOptions.CreateNew(this, "yhs5");
			FileOptions.CreateNew(this, "yhs6");
			//all private high scores are 999
			FileOptions.writeInFile(this, "yhs4", 999);
			FileOptions.writeInFile(this, "yhs5", 999);
			FileOptions.writeInFile(this, "yhs6", 999);
		}
		if(!FileOptions.Exists(this, "hs4sent"))
		{
			//Create all files if they don't exist yet
			FileOptions.CreateNew(this, "hs4sent");
			FileOptions.CreateNew(this, "hs5sent");
			FileOptions.CreateNew(this, "hs6sent");
			//all private high scores are marked as sent
			FileOptions.writeInFile(this, "hs4sent", 1);
			FileOptions.writeInFile(this, "hs5sent", 1);
			FileOptions.writeInFile(this, "hs6sent", 1);
		}
		if(!FileOptions.Exists(this, "name"))
		{
			//Create all files if they don't exist yet
			FileOptions.CreateNew(this, "name"); //no need to write an empty string
		}
		if(!FileOptions.Exists(this, "nameisset"))
		{
			//Create all files if they don't exist yet, nameisset must be 0
			FileOptions.CreateNew(this, "nameisset");
			// "0" keeps the play button blocked until a name is saved in settings.
			FileOptions.RewriteFile(this, "nameisset", "0");
		}
		
		mainMenuLayout = (RelativeLayout)findViewById(R.id.mainMenuLayout);
		infoLayout = (RelativeLayout)findViewById(R.id.infoLayout);
		buttonsLayout = (RelativeLayout)findViewById(R.id.buttonslayout);
		levelSelectLayout = (RelativeLayout) findViewById(R.id.levelSelectLayout);
		settingsLayout = (RelativeLayout)findViewById(R.id.settingslayout);
	
		infoButton = (ImageView) findViewById(R.id.infoButton);
		playButton = (ImageView) findViewById(R.id.playButton);
		settingsButton = (ImageView)findViewById(R.id.settingsButton);
		level4Button = (ImageView) findViewById(R.id.level4Button);
		level5Button = (ImageView) findViewById(R.id.level5Button);
		level6Button = (ImageView) findViewById(R.id.level6Button);
		
		soundsCheckBox = (CustomCheckBox)findViewById(R.id.soundscheckbox);
		clearCheckBox = (CustomCheckBox)findViewById(R.id.clearcheckbox);
		
		nameEdit = (EditText)findViewById(R.id.nameEdit);
		
		privateHS4 = (TextView)findViewById(R.id.yhs4);
		privateHS5 = (TextView)findViewById(R.id.yhs5);
		privateHS6 = (TextView)findViewById(R.id.yhs6);
		
		globalHS4 = (TextView)findViewById(R.id.ghs41st);
		globalHS5 = (TextView)findViewById(R.id.ghs51st);
		globalHS6 = (TextView)findViewById(R.id.ghs61st);

		twitterButton = (ImageView)findViewById(R.id.twitterButton);
		patreonButton = (ImageView)findViewById(R.id.patreonButton);
		
		howtoplayText = (TextView)findViewById(R.id.textView2);
		
		//shorter how-to-play text for small screens
		if(getWindowManager().getDefaultDisplay().getHeight()<=900)
		{
			// The height is in pixels; 900 or less gets the shorter text.
			howtoplayText.setText(getString(R.string.howtoplaysmall));
		}
		
		// Only level select is hidden here; the starting visibility of the other layouts comes
		// from the layout XML.
		levelSelectLayout.setVisibility(RelativeLayout.INVISIBLE);
		
		//create Intent for starting the levels
		i = new Intent(this, GameActivity.class);
		
		// read high scores into text views:
		updateHighscoreList();
		
		playButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				// A nameisset file that is missing or unreadable also reads as 0 and shows the
				// hint.
				if(FileOptions.ReadSingleIntFromFile(getBaseContext(), "nameisset")==0)
				{
					Toast.makeText(getBaseContext(), R.string.setnamefirst, Toast.LENGTH_LONG).show();
				}
				else
				{
					buttonsLayout.setVisibility(RelativeLayout.INVISIBLE);
					levelSelectLayout.setVisibility(RelativeLayout.VISIBLE);
				}
			}});
		infoButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				infoLayout.setVisibility(RelativeLayout.VISIBLE);
				mainMenuLayout.setVisibility(RelativeLayout.INVISIBLE);
			}});
		settingsButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				mainMenuLayout.setVisibility(RelativeLayout.INVISIBLE);
				settingsLayout.setVisibility(RelativeLayout.VISIBLE);
			}});
		//initialize the levels to be started with the onclick-listeners
		//the same intent is reused, putExtra overwrites the difficulty
		
		
		
		level4Button.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				i.putExtra("difficulty", 4);
				// When the game activity finishes, onResume runs again and rereads the score
				// files.
				startActivityForResult(i,0);
				
			}});
		 level5Button .setOnClickListener(new OnClickListener(){

				public void onClick(View v) {
					i.putExtra("difficulty", 5);
					startActivityForResult(i,0);
				}});
		level6Button.setOnClickListener(new OnClickListener(){

				public void onClick(View v) {
					i.putExtra("difficulty", 6);
					startActivityForResult(i,0);
				}});
		
		//Set user name text, is it has data:
		if(FileOptions.ReadFirstLine(this, "name")!="")
		{
			// Reads the file a second time; a null first line leaves the field empty.
			nameEdit.setText(FileOptions.ReadFirstLine(this, "name"));
		}
		
		//load correct check boxes:
		if(FileOptions.ReadSingleIntFromFile(this, "sound")==1)
		{
			soundsCheckBox.setChecked(true);
		}
		if(FileOptions.ReadSingleIntFromFile(this, "clear")==1)
		{
			clearCheckBox.setChecked(true);
		}
		
		//add on-click-listener for the checkboxes:
		
		soundsCheckBox.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				// The state is toggled first and the new state is then saved; "1" or "0" is
				// written without a newline, which ReadSingleIntFromFile still parses.
				soundsCheckBox.changeChecked();
				if(soundsCheckBox.getChecked())
				{
					//box is checked: write "1" to file
					FileOptions.RewriteFile(getBaseContext(), "sound", "1");
				}
				else
				{
					//box is unchecked: write "0" to file
					FileOptions.RewriteFile(getBaseContext(), "sound", "0");
				}
			}});
		
		clearCheckBox.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				clearCheckBox.changeChecked();
				if(clearCheckBox.getChecked())
				{
					//box is checked: write "1" to file
					FileOptions.RewriteFile(getBaseContext(), "clear", "1");
				}
				else
				{
					//box is unchecked: write "0" to file
					FileOptions.RewriteFile(getBaseContext(), "clear", "0");
				}
			}});
		
		//add listener for patreon
		
		patreonClickListener = new OnClickListener(){

			// Kept in a field but attached only to one button; it passes the address to whatever
			// app handles ACTION_VIEW.
			public void onClick(View v) {
				Uri uri = Uri.parse("https://www.patreon.com/examplecreator"); 
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		};
		
		patreonButton.setOnClickListener(patreonClickListener);
		
		twitterButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				// Same pattern as the listener above, with a different address.
				Uri uri = Uri.parse("https://twitter.com/examplecreator"); 
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				
			}
		
	});
}
	/**
	 * A score file that is missing or unreadable shows as "0".
	 */
	private void updateHighscoreList()
	{
		privateHS4.setText(Integer.toString(FileOptions.ReadSingleIntFromFile(this, "yhs4")));
		privateHS5.setText(Integer.toString(FileOptions.ReadSingleIntFromFile(this, "yhs5")));
		privateHS6.setText(Integer.toString(FileOptions.ReadSingleIntFromFile(this, "yhs6")));
	}
	/**
	 * Runs on a background thread. It sends one GET carrying the digit count, the URL-encoded
	 * stored name and the yhsN score, then sets hsNsent to 1. Any response that arrives without an
	 * exception counts as sent; a failure leaves the flag at 0, so the next resume tries again.
	 */
	private class SendHighscore implements Runnable
	{

		int d;
		
		public SendHighscore(int d)
		{
			this.d=d;
		}

		public void run() {
			Log.d("CC", "sending highscore");
				try{
					AndroidHttpClient client = AndroidHttpClient.newInstance("codecracker");
					// Stays null for any d other than 4, 5 or 6, and then nothing is sent or
					// flagged.
					HttpGet request=null;
					switch(d)

					{
					case(4):
						// String.valueOf turns a null first line into "null" before encoding; a
						// name like "a b" is encoded as "a+b".
						request = new HttpGet("http://highscores.example/hello?digits=4&name="+URLEncoder.encode(String.valueOf(FileOptions.ReadFirstLine(getBaseContext(), "name")), "UTF-8")+"&score="+Integer.toString(FileOptions.ReadSingleIntFromFile(getBaseContext(), "yhs4")));
						break;
					case(5):
						request = new HttpGet("http://highscores.example/hello?digits=5&name="+URLEncoder.encode(String.valueOf(FileOptions.ReadFirstLine(getBaseContext(), "name")), "UTF-8")+"&score="+Integer.toString(FileOptions.ReadSingleIntFromFile(getBaseContext(), "yhs5")));
						break;
					case(6):
						request = new HttpGet("http://highscores.example/hello?digits=6&name="+URLEncoder.encode(String.valueOf(FileOptions.ReadFirstLine(getBaseContext(), "name")), "UTF-8")+"&score="+Integer.toString(FileOptions.ReadSingleIntFromFile(getBaseContext(), "yhs6")));
						break;
					}
					if(request!=null)
					{
						client.execute(request);
						client.close();
						//set "sent" flag
						FileOptions.RewriteFile(getBaseContext(), "hs" + Integer.toString(d) + "sent", "1");
						Log.d("CC", "high score sent");
					}
				}catch(Exception e){
					//simply ignore the exception, program is still working
					Log.d("CC", "high score not sent. error.");
				}
			}
		
	}
	
	/**
	 * Runs on the UI thread to put fetched text into the first global score view for difficulty d,
	 * found again by id rather than through the globalHS fields; any other d does nothing.
	 */
	private class PrintHS implements Runnable
	{
		String hs;
		int d;
		public PrintHS(String hs, int diff)
		{
			this.hs=hs;
			d=diff;
		}

		public void run() {
			Log.d("CC", "printing highscores");
			switch(d)
			{
				case(4):
					TextView tv = (TextView)findViewById(R.id.ghs41st);
					tv.setText(hs);
					break;
				case(5):
					tv = (TextView)findViewById(R.id.ghs51st);
					tv.setText(hs);
					break;
				case(6):
					tv = (TextView)findViewById(R.id.ghs61st);
					tv.setText(hs);
					break;
			}
			
		}
	}
	
	/**
	 * Runs on a background thread. It requests the global list for one digit count, reads the
	 * whole body character by character, and posts either the text or the servererror string to
	 * the UI thread.
	 */
	private class GetHighscores implements Runnable {
		
		int diff;
		public GetHighscores(int d)
		{
			this.diff = d;
		}
		public void run() {
			Log.d("CC", "starting client...");	
			String highscore="";
			AndroidHttpClient client = AndroidHttpClient.newInstance("codecracker");
			HttpGet request = new HttpGet("http://highscores.example/hello?f=get&digits="+diff);
			try{
				HttpResponse response = client.execute(request);
				HttpEntity entity;
				entity = response.getEntity();
				InputStreamReader reader = new InputStreamReader(entity.getContent(), "utf-8");
				int c;
				do{
					c=reader.read();
					// The character is appended before the end check, so the end-of-stream -1
					// becomes (char)-1 at the end; a body "AB\n" gives "AB\n" plus that char,
					// length 4, which substring(0, 2) cuts to "AB".
					highscore+=(char)c;
				}while(c!=-1); //loop until end of stream
				Log.d("CC", "Got highscores");
				//cut off the (char)-1 and the last character:
				highscore = highscore.substring(0, highscore.length()-2);
				}catch(Exception e){
					highscore=getString(R.string.servererror);
					Log.d("CC", "error");
				}
			// Sits outside the try, so the client is closed after both success and failure.
			client.close();
			Log.d("CC", "closing client");
			// Views may only be changed on the UI thread, so the text is posted there instead of
			// being set from this thread.
			runOnUiThread(new PrintHS(highscore, diff));
		}
	}
}
