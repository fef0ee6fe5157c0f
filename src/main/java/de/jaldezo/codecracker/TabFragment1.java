/*
 * Runs one round of a code-guessing game: the player types digits on a keypad into 4, 5 or 6
 * slots, set by the "difficulty" argument, and Enter hands the guess to a Code object. Code either
 * rejects the guess or returns feedback strings, which fill the text views and also go to the host
 * activity through OnInputListener. The keypad, slot and Enter listeners share the input array,
 * the currentDigit cursor, the IsError flag and the attempts count. When the third feedback value
 * equals the slot count, the game-over layout replaces the keypad, the stored best score for that
 * slot count may be rewritten, and a tap on that layout finishes the activity. The host must
 * implement OnInputListener, and the arguments must hold "difficulty" before the view is created.
 */
package de.jaldezo.codecracker;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

public class TabFragment1 extends Fragment {

	/**
	 * Feedback labels, filled from the Code output after each accepted guess and reset to 0 after
	 * a rejected one.
	 */
	TextView lastCodeText;
	TextView corrnumText;
	TextView corrdigText;
	TextView attemptsText;
	TextView gameOverText;

	/**
	 * Keypad images: ten digit keys plus clear and enter.
	 */
	ImageView onePad, twoPad, threePad, fourPad, fivePad, sixPad, sevenPad,
			eightPad, ninePad, zeroPad, clearPad, enterPad;

	/**
	 * IsError is set when a guess is rejected; while it is set, slot taps are ignored and the next
	 * digit key first clears the entry.
	 */
	Boolean IsCracked, IsError;
	/**
	 * Six slot images in left-to-right order; only the first DIFFICULTY are used, and the others
	 * are hidden in onCreateView.
	 */
	List<ImageView> digits;
	RelativeLayout gameLayout;
	RelativeLayout gameOverLayout;

	/**
	 * One entry per visible slot, where -1 means empty and 0 to 9 is a typed digit; currentDigit
	 * is the selected slot and stays within 0..DIFFICULTY-1.
	 */
	int[] input;
	int currentDigit;

	/**
	 * Starts at 1 and counts the guess being typed, so the number of finished guesses is always
	 * attempts - 1.
	 */
	int attempts;

	// GameParameters
	Code code;
	/**
	 * Slot count from the arguments; it also sizes input and picks the best-score key.
	 */
	private int DIFFICULTY;

	/**
	 * Sound IDs from SoundPool.load, all set to 0 when the "sound" option is not 1.
	 */
	private int enterSID;
	private int errSID;
	private int typeSID;
	SoundPool sPool;
	/**
	 * vol is the music-stream ratio actVol / maxVol, used for both channels; for example 7 of 15
	 * gives about 0.47.
	 */
	float actVol, maxVol, vol;
	AudioManager audioManager;

	Boolean plays = false;

	Boolean loaded = false;

	int counter;

	Bundle extras;

	// callback
	OnInputListener inputListener;

	/**
	 * The host receives the feedback array of each accepted guess; this fragment always passes 0
	 * as attempt.
	 */
	public interface OnInputListener {
		public void deliverOutput(int attempt, String[] output);
	}

	// Methods

	public TabFragment1() {
	}

	/**
	 * Stores the bundle with setArguments, so onCreateView can read "difficulty" from
	 * getArguments.
	 */
	public TabFragment1(Bundle args) {
		setArguments(args);
	}

	/**
	 * Fails early with a clearer message when the host activity does not implement the callback.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			inputListener = (OnInputListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnInputListener");
		}
	}

	/**
	 * Builds the view and resets the whole game state, so each new view starts a fresh round with
	 * a new Code.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.tab_fragment_1, container, false);

		lastCodeText = (TextView) v.findViewById(R.id.lastCodeText);
		corrnumText = (TextView) v.findViewById(R.id.corrnumText);
		corrdigText = (TextView) v.findViewById(R.id.corrdigText);
		attemptsText = (TextView) v.findViewById(R.id.attemptsText);
		gameOverText = (TextView) v.findViewById(R.id.gameovertext);
		onePad = (ImageView) v.findViewById(R.id.onePad);
		twoPad = (ImageView) v.findViewById(R.id.twoPad);
		threePad = (ImageView) v.findViewById(R.id.threePad);
		fourPad = (ImageView) v.findViewById(R.id.fourPad);
		fivePad = (ImageView) v.findViewById(R.id.fivePad);
		sixPad = (ImageView) v.findViewById(R.id.sixPad);
		sevenPad = (ImageView) v.findViewById(R.id.sevenPad);
		eightPad = (ImageView) v.findViewById(R.id.eightPad);
		ninePad = (ImageView) v.findViewById(R.id.ninePad);
		zeroPad = (ImageView) v.findViewById(R.id.zeroPad);
		clearPad = (ImageView) v.findViewById(R.id.clearPad);
		enterPad = (ImageView) v.findViewById(R.id.enterPad);

		digits = new LinkedList<ImageView>();
		digits.add((ImageView) v.findViewById(R.id.firstDig));
		digits.add((ImageView) v.findViewById(R.id.secondDig));
		digits.add((ImageView) v.findViewById(R.id.thirdDig));
		digits.add((ImageView) v.findViewById(R.id.fourthDig));
		digits.add((ImageView) v.findViewById(R.id.fifthDig));
		digits.add((ImageView) v.findViewById(R.id.sixthDig));

		gameLayout = (RelativeLayout) v.findViewById(R.id.gamelayout);
		gameOverLayout = (RelativeLayout) v.findViewById(R.id.gameoverLayout);

		// Volume is sampled once here; later changes to the stream volume do not update vol.
		audioManager = (AudioManager) this.getActivity().getSystemService(
				Context.AUDIO_SERVICE);
		actVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		vol = actVol / maxVol;
		// Makes the hardware volume keys adjust the music stream these sounds play on.
		getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

		counter = 0;

		// SoundPool Setup
		sPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		sPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				loaded = true;

			}
		});

		// The sound option is read on each view creation, so toggling it takes effect on the next
		// round.
		if (FileOptions.ReadSingleIntFromFile(this.getActivity(), "sound") == 1) {

			typeSID = sPool.load(getActivity(), R.raw.typingsound, 1);
			errSID = sPool.load(getActivity(), R.raw.errorsound, 1);
			enterSID = sPool.load(getActivity(), R.raw.entersound, 1);
		} else {
			typeSID = enterSID = errSID = 0;
		}

		// Start with the keypad shown; switchLayouts uses the game-over layout's enabled state to
		// tell which one is visible.
		gameOverLayout.setEnabled(false);
		gameOverLayout.setVisibility(View.INVISIBLE);
		gameLayout.setEnabled(true);
		gameLayout.setVisibility(View.VISIBLE);
		extras = getArguments();
		DIFFICULTY = extras.getInt("difficulty");
		// Hide unused slots, for example DIFFICULTY 4 hides slots 4 and 5.
		if (DIFFICULTY == 4) {
			digits.get(4).setVisibility(View.GONE);
			digits.get(5).setVisibility(View.GONE);
		}
		if (DIFFICULTY == 5) {
			digits.get(5).setVisibility(View.GONE);

		}
		code = new Code(this.getActivity(), DIFFICULTY);
		input = new int[DIFFICULTY];
		for (int i = 0; i <= DIFFICULTY - 1; i++) {
			input[i] = -1;
		}
		currentDigit = 0;
		// Images with the x suffix mark the selected slot; plain images mark the others.
		digits.get(currentDigit).setImageResource(R.drawable.emptydigx);
		lastCodeText.setText(getString(R.string.lastinput, 0));
		corrnumText.setText(getString(R.string.correctnum, 0));
		corrdigText.setText(getString(R.string.correctdig, 0));
		attemptsText.setText(getString(R.string.attempts, 1));
		IsError = IsCracked = false;
		attempts = 1;

		// DIG is a final copy of i, so each slot's listener selects its own index.
		for (int i = 0; i <= digits.size() - 1; i++) {
			final int DIG = i;
			digits.get(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!IsError) {
						switchDigit(DIG);
					}
				}
			});
		}

		// If a rejected guess is on screen, clearInput resets it and clears IsError, so the digit
		// then goes into slot 0 of a fresh entry.
		onePad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sPool.play(typeSID, vol, vol, 1, 0, 1f);

				if (IsError) {
					clearInput();
				}
				if (!IsError)
					nextDigit(1);

			}
		});

		twoPad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sPool.play(typeSID, vol, vol, 1, 0, 1f);
				if (IsError) {
					clearInput();
				}
				if (!IsError)
					nextDigit(2);

			}
		});

		threePad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sPool.play(typeSID, vol, vol, 1, 0, 1f);
				if (IsError) {
					clearInput();
				}
				if (!IsError)
					nextDigit(3);

			}
		});

		fourPad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sPool.play(typeSID, vol, vol, 1, 0, 1f);
				if (IsError) {
					clearInput();
				}
				if (!IsError)
					nextDigit(4);

			}
		});

		fivePad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sPool.play(typeSID, vol, vol, 1, 0, 1f);
				if (IsError) {
					clearInput();
				}
				if (!IsError)
					nextDigit(5);

			}
		});

		sixPad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sPool.play(typeSID, vol, vol, 1, 0, 1f);
				if (IsError) {
					clearInput();
				}
				if (!IsError)
					nextDigit(6);

			}
		});

		sevenPad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sPool.play(typeSID, vol, vol, 1, 0, 1f);
				if (IsError) {
					clearInput();
				}
				if (!IsError)
					nextDigit(7);

			}
		});

		eightPad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sPool.play(typeSID, vol, vol, 1, 0, 1f);
				if (IsError) {
					clearInput();
				}
				if (!IsError)
					nextDigit(8);

			}
		});

		ninePad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sPool.play(typeSID, vol, vol, 1, 0, 1f);
				if (IsError) {
					clearInput();
				}
				if (!IsError)
					nextDigit(9);

			}
		});

		zeroPad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sPool.play(typeSID, vol, vol, 1, 0, 1f);
				if (IsError) {
					clearInput();
				}
				if (!IsError)
					nextDigit(0);

			}
		});

		// Clear works even in the error state and also resets IsError.
		clearPad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearInput();

			}
		});

		// A true result from checkInput sends the guess to the error branch; otherwise the guess
		// is scored.
		enterPad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!code.checkInput(input)) {

					sPool.play(enterSID, vol, vol, 1, 0, 1f);
					// output[0] is shown as the last input, output[1] as correct numbers and
					// output[2] as correct digits.
					String[] output = code.checkCode(input);

					{
						// Incremented before display, so the label shows the number of the next
						// guess.
						attempts++;
						lastCodeText.setText(getString(R.string.lastinput,
								output[0]));
						corrnumText.setText(getString(R.string.correctnum,
								output[1]));
						corrdigText.setText(getString(R.string.correctdig,
								output[2]));
						attemptsText.setText(getString(R.string.attempts,
								attempts));
						// With the "clear" option set to 1, the slots empty after each accepted
						// guess; otherwise the last guess stays for editing.
						if (FileOptions.ReadSingleIntFromFile(getActivity(),
								"clear") == 1) {
							clearInput();
						}

						Log.d("CC", "Output sent.");
						// Send output to the listener
						inputListener.deliverOutput(0, output);

						// Integer.parseInt throws if output[2] is not a decimal integer; a full
						// match of every slot ends the round.
						if (Integer.parseInt(output[2]) == DIFFICULTY) {
							switchLayouts();
							int hs;
							// Each slot count has its own stored best; any other count falls back
							// to 999.
							switch (DIFFICULTY) {
							case 4:
								hs = FileOptions.ReadSingleIntFromFile(
										getActivity(), "yhs4");
								break;
							case 5:
								hs = FileOptions.ReadSingleIntFromFile(
										getActivity(), "yhs5");
								break;
							case 6:
								hs = FileOptions.ReadSingleIntFromFile(
										getActivity(), "yhs6");
								break;
							default:
								hs = 999;
								break;
							}
							Log.d("CC", "Read from File:" + Integer.toString(hs));
							// For example, with a stored best of 8 and a win on the sixth guess,
							// attempts is 7, 8 > 6, so "6" is written and the matching "sent" flag
							// is reset to "0".
							if (hs > attempts - 1) {
								gameOverText.setText(getString(R.string.gratz,
										attempts - 1, getString(R.string.newhs)));
								FileOptions
										.RewriteFile(getActivity(), "yhs"
												+ Integer.toString(DIFFICULTY),
												Integer.toString(attempts - 1));
								FileOptions.RewriteFile(getActivity(), 
										"hs"+Integer.toString(DIFFICULTY)+"sent", "0");
							} else {

								gameOverText.setText(getString(R.string.gratz,
										attempts - 1, ""));

							}
							// The listener is attached only after a win, so a tap on the game-over
							// screen closes the activity.
							gameOverLayout
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											getActivity().finish();
										}
									});
						}

					}

				} else {
					// Attempts is not increased for a rejected guess; all used slots are blanked,
					// and letter images are drawn on slots 0 to 2.
					sPool.play(errSID, vol, vol, 1, 0, 1f);
					IsError = true;
					for (int i = 0; i <= DIFFICULTY - 1; i++) {
						digits.get(i).setImageResource(R.drawable.emptydig);
					}
					digits.get(0).setImageResource(R.drawable.lettere);
					digits.get(1).setImageResource(R.drawable.letterr);
					digits.get(2).setImageResource(R.drawable.letterr);

					lastCodeText.setText(getString(R.string.lastinput, 0));
					corrnumText.setText(getString(R.string.correctnum, 0));
					corrdigText.setText(getString(R.string.correctdig, 0));
					attemptsText.setText(getString(R.string.attempts, attempts));

				}
			}
		});

		return v;

	}

	/**
	 * The pool is released with the view and rebuilt in onCreateView.
	 */
	@Override
	public void onDestroyView() {
		sPool.release();
		super.onDestroyView();
	}

	/**
	 * Stores inp in the selected slot, advances the cursor with wrap-around, draws the new slot as
	 * selected and the slot just left as plain. For example, with DIFFICULTY 4, currentDigit 3 and
	 * inp 7: input[3] = 7, the cursor goes from 3 to 4 and wraps to 0, slot 0 is drawn selected,
	 * and the else branch redraws slot 3 as a plain 7.
	 */
	private void nextDigit(int inp) {
		// A negative inp only moves the cursor without storing a value.
		if (inp >= 0) {
			input[currentDigit] = inp;
		}
		currentDigit++;
		if (currentDigit > DIFFICULTY - 1)
			currentDigit = 0;

		switch (input[currentDigit]) {

		case -1:
			digits.get(currentDigit).setImageResource(R.drawable.emptydigx);
			break;
		case 0:
			digits.get(currentDigit).setImageResource(R.drawable.zerox);
			break;
		case 1:
			digits.get(currentDigit).setImageResource(R.drawable.onex);
			break;
		case 2:
			digits.get(currentDigit).setImageResource(R.drawable.twox);
			break;
		case 3:
			digits.get(currentDigit).setImageResource(R.drawable.threex);
			break;
		case 4:
			digits.get(currentDigit).setImageResource(R.drawable.fourx);
			break;
		case 5:
			digits.get(currentDigit).setImageResource(R.drawable.fivex);
			break;
		case 6:
			digits.get(currentDigit).setImageResource(R.drawable.sixx);
			break;
		case 7:
			digits.get(currentDigit).setImageResource(R.drawable.sevenx);
			break;
		case 8:
			digits.get(currentDigit).setImageResource(R.drawable.eightx);
			break;
		case 9:
			digits.get(currentDigit).setImageResource(R.drawable.ninex);
			break;

		}

		// The slot just left is the one before the cursor, unless the cursor wrapped to 0.
		if (currentDigit > 0) {
			switch (input[currentDigit - 1]) {

			case -1:
				digits.get(currentDigit - 1).setImageResource(
						R.drawable.emptydig);
				break;
			case 0:
				digits.get(currentDigit - 1).setImageResource(R.drawable.zero);
				break;
			case 1:
				digits.get(currentDigit - 1).setImageResource(R.drawable.one);
				break;
			case 2:
				digits.get(currentDigit - 1).setImageResource(R.drawable.two);
				break;
			case 3:
				digits.get(currentDigit - 1).setImageResource(R.drawable.three);
				break;
			case 4:
				digits.get(currentDigit - 1).setImageResource(R.drawable.four);
				break;
			case 5:
				digits.get(currentDigit - 1).setImageResource(R.drawable.five);
				break;
			case 6:
				digits.get(currentDigit - 1).setImageResource(R.drawable.six);
				break;
			case 7:
				digits.get(currentDigit - 1).setImageResource(R.drawable.seven);
				break;
			case 8:
				digits.get(currentDigit - 1).setImageResource(R.drawable.eight);
				break;
			case 9:
				digits.get(currentDigit - 1).setImageResource(R.drawable.nine);
				break;

			}
		} else {
			// After a wrap, the slot just left is the last visible slot.
			switch (input[DIFFICULTY - 1]) {

			case -1:
				digits.get(DIFFICULTY - 1).setImageResource(
						R.drawable.emptydig);
				break;
			case 0:
				digits.get(DIFFICULTY - 1).setImageResource(R.drawable.zero);
				break;
			case 1:
				digits.get(DIFFICULTY - 1).setImageResource(R.drawable.one);
				break;
			case 2:
				digits.get(DIFFICULTY - 1).setImageResource(R.drawable.two);
				break;
			case 3:
				digits.get(DIFFICULTY - 1).setImageResource(R.drawable.three);
				break;
			case 4:
				digits.get(DIFFICULTY - 1).setImageResource(R.drawable.four);
				break;
			case 5:
				digits.get(DIFFICULTY - 1).setImageResource(R.drawable.five);
				break;
			case 6:
				digits.get(DIFFICULTY - 1).setImageResource(R.drawable.six);
				break;
			case 7:
				digits.get(DIFFICULTY - 1).setImageResource(R.drawable.seven);
				break;
			case 8:
				digits.get(DIFFICULTY - 1).setImageResource(R.drawable.eight);
				break;
			case 9:
				digits.get(DIFFICULTY - 1).setImageResource(R.drawable.nine);
				break;

			}
		}

	}

	/**
	 * Empties every used slot, selects slot 0 and leaves the error state; all digit keys rely on
	 * this to recover from a rejected guess.
	 */
	private void clearInput() {
		for (int i = 0; i <= DIFFICULTY - 1; i++) {
			input[i] = -1;
			digits.get(i).setImageResource(R.drawable.emptydig);
		}
		digits.get(0).setImageResource(R.drawable.emptydigx);
		currentDigit = 0;
		IsError = false;
	}

	/**
	 * Toggles between the keypad and game-over layouts, using the game-over layout's enabled flag
	 * as the only record of which is showing.
	 */
	private void switchLayouts() {
		if (gameOverLayout.isEnabled()) {
			gameOverLayout.setEnabled(false);
			gameOverLayout.setVisibility(View.INVISIBLE);
			gameLayout.setEnabled(true);
			gameLayout.setVisibility(View.VISIBLE);
		} else {
			gameOverLayout.setEnabled(true);
			gameOverLayout.setVisibility(View.VISIBLE);
			gameLayout.setEnabled(false);
			gameLayout.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Moves the selection to slot dig by redrawing the old selected slot as plain and dig as
	 * selected; tapping the selected slot redraws it plain, then selected again.
	 */
	private void switchDigit(int dig) {
		switch (input[currentDigit]) {

		case -1:
			digits.get(currentDigit).setImageResource(R.drawable.emptydig);
			break;
		case 0:
			digits.get(currentDigit).setImageResource(R.drawable.zero);
			break;
		case 1:
			digits.get(currentDigit).setImageResource(R.drawable.one);
			break;
		case 2:
			digits.get(currentDigit).setImageResource(R.drawable.two);
			break;
		case 3:
			digits.get(currentDigit).setImageResource(R.drawable.three);
			break;
		case 4:
			digits.get(currentDigit).setImageResource(R.drawable.four);
			break;
		case 5:
			digits.get(currentDigit).setImageResource(R.drawable.five);
			break;
		case 6:
			digits.get(currentDigit).setImageResource(R.drawable.six);
			break;
		case 7:
			digits.get(currentDigit).setImageResource(R.drawable.seven);
			break;
		case 8:
			digits.get(currentDigit).setImageResource(R.drawable.eight);
			break;
		case 9:
			digits.get(currentDigit).setImageResource(R.drawable.nine);
			break;

		}

		switch (input[dig]) {

		case -1:
			digits.get(dig).setImageResource(R.drawable.emptydigx);
			break;
		case 0:
			digits.get(dig).setImageResource(R.drawable.zerox);
			break;
		case 1:
			digits.get(dig).setImageResource(R.drawable.onex);
			break;
		case 2:
			digits.get(dig).setImageResource(R.drawable.twox);
			break;
		case 3:
			digits.get(dig).setImageResource(R.drawable.threex);
			break;
		case 4:
			digits.get(dig).setImageResource(R.drawable.fourx);
			break;
		case 5:
			digits.get(dig).setImageResource(R.drawable.fivex);
			break;
		case 6:
			digits.get(dig).setImageResource(R.drawable.sixx);
			break;
		case 7:
			digits.get(dig).setImageResource(R.drawable.sevenx);
			break;
		case 8:
			digits.get(dig).setImageResource(R.drawable.eightx);
			break;
		case 9:
			digits.get(dig).setImageResource(R.drawable.ninex);
			break;

		}
		currentDigit = dig;

	}
}
