/*
 * Wraps the platform SpeechRecognizer in a tappable view that also draws a level meter. A tap
 * toggles listening: a single tap when singleTapRecognize is set, otherwise a double tap. start()
 * builds a recognize intent for the chosen or configuration locale. Results and errors first stop
 * listening and are then forwarded to OnRecognitionListener with the stored tag. While listening,
 * onDraw paints mirrored random bars scaled by the latest RMS level that onRmsChanged stores
 * before each redraw. The recognizer is created on first start and released by destroy(), which
 * detaching from the window calls.
 */
package com.altato.autotranslation.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * to recognize the voice
 */
public class VoiceView extends View {

	public interface OnRecognitionListener {

		public void onSuccess(List<String> contentList, Object tag);

		public void onFail(int errCode, String errDetail, Object tag);
	}

	private final GestureDetector gestureDetector;

	{
		// This instance initializer runs before the constructors' init(), so the detector exists
		// before any touch arrives.
		gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Exactly one of the two handlers acts, depending on the flag; by default it is
				// false, so a double tap toggles.
				if (VoiceView.this.singleTapRecognize) {
					if (VoiceView.this.nowRecognizing) {
						stop();
					} else {
						// Passes the current locale field, so tapping restarts with the last
						// locale used.
						start(locale);
					}
				}

				return super.onSingleTapUp(e);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (!VoiceView.this.singleTapRecognize) {
					if (VoiceView.this.nowRecognizing) {
						stop();
					} else {
						start(locale);
					}
				}

				return super.onDoubleTap(e);
			}

		});
	}

	private SpeechRecognizer speechRecognizer;

	private OnRecognitionListener onRecognitionListener;

	private Object tag;

	private Locale locale;

	private Paint paint;

	private boolean singleTapRecognize = false;

	/**
	 * True only between a successful startListening and the next stop(); it decides both tap
	 * toggling and whether onDraw paints anything.
	 */
	private boolean nowRecognizing = false;

	/**
	 * The latest level from onRmsChanged; onDraw scales the bar heights by it.
	 */
	private float rmsdB;

	public VoiceView(Context context) {
		super(context);

		init();
	}

	public VoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public VoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	/**
	 * set another listener with tag for the result of recognition 
	 * @param onRecognitionListener listener
	 * @param tag tag
	 */
	public void setOnRecognitionListener(OnRecognitionListener onRecognitionListener, Object tag) {
		this.onRecognitionListener = onRecognitionListener;
		this.tag = tag;
	}

	/**
	 * check if the voice recognition is available on the device
	 * @param context context
	 * @return true if it is available
	 */
	public static boolean isRecognitionAvailable(Context context) {
		return SpeechRecognizer.isRecognitionAvailable(context);
	}

	/**
	 * check if the voice recognition is available on the device
	 * @return true if it is available
	 */
	public boolean isRecognitionAvailable() {
		return isRecognitionAvailable(getContext());
	}

	public void init() {
		final float strokeWidth = 12;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
	}

	private void initSpeechRecognizer() {
		// Created once and reused by later starts until destroy() sets it back to null.
		if (speechRecognizer == null) {
			speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
			speechRecognizer.setRecognitionListener(new RecognitionListener() {

				@Override
				public void onRmsChanged(float rmsdB) {
					VoiceView.this.rmsdB = rmsdB;

					invalidate();
				}

				@Override
				public void onResults(Bundle results) {
					// Stopping before the callback means nowRecognizing is already false if the
					// listener calls start again.
					stop();

					ArrayList<String> contentList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

					if (onRecognitionListener != null) {
						// A missing result list is passed on as an empty list, never null.
						onRecognitionListener.onSuccess(contentList == null ? new ArrayList<String>() : contentList,
							tag);
					}
				}

				@Override
				public void onReadyForSpeech(Bundle params) {
				}

				@Override
				public void onPartialResults(Bundle partialResults) {
				}

				@Override
				public void onEvent(int eventType, Bundle params) {
				}

				@Override
				public void onError(int error) {
					stop();

					// Maps the known platform error codes to their names; any other code becomes
					// "UNKNOWN", and onFail receives the raw code as errCode.
					String errorText = error == SpeechRecognizer.ERROR_AUDIO ? "ERROR_AUDIO" : error == SpeechRecognizer.ERROR_CLIENT
							? "ERROR_CLIENT"
							: error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS ? "ERROR_INSUFFICIENT_PERMISSIONS"
									: error == SpeechRecognizer.ERROR_NETWORK ? "ERROR_NETWORK"
											: error == SpeechRecognizer.ERROR_NETWORK_TIMEOUT ? "ERROR_NETWORK_TIMEOUT"
													: error == SpeechRecognizer.ERROR_NO_MATCH ? "ERROR_NO_MATCH"
															: error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY ? "ERROR_RECOGNIZER_BUSY"
																	: error == SpeechRecognizer.ERROR_SERVER ? "ERROR_SERVER"
																			: error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT ? "ERROR_SPEECH_TIMEOUT"
																					: "UNKNOWN";

					//回调通知
					if (onRecognitionListener != null) {
						onRecognitionListener.onFail(error, errorText, tag);
					}
				}

				@Override
				public void onEndOfSpeech() {
				}

				@Override
				public void onBufferReceived(byte[] buffer) {
				}

				@Override
				public void onBeginningOfSpeech() {
				}
			});
		}
	}

	/**
	 * set another locale to be recognized
	 * @param locale the target language version
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * to set if recognize by single tap (true) or double tap (false)
	 * @param b the flag for recognizing method
	 */
	public void setSingleTapRecognize(boolean b) {
		this.singleTapRecognize = b;
	}

	/**
	 * start to recognize by this locale
	 */
	public void start(Locale locale) {
		initSpeechRecognizer();

		this.locale = locale;

		Intent recognizeIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		recognizeIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getContext().getPackageName());
		// The language tag is Locale.toString in IETF form, for example "en-US", not the language
		// code alone.
		recognizeIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, (this.locale == null ? getResources()
			.getConfiguration().locale.toString() : this.locale.toString()).replace('_', '-'));

		//先关闭已有进程
		stop();

		if (speechRecognizer != null) {
			speechRecognizer.startListening(recognizeIntent);
			nowRecognizing = true;
		}

		invalidate();
	}

	/**
	 * stop the recognition
	 */
	public void stop() {
		if (speechRecognizer != null) {
			speechRecognizer.cancel();
		}

		nowRecognizing = false;
		invalidate();
	}

	public void destroy() {
		//先关闭已有进程
		stop();

		if (speechRecognizer != null) {
			// After the recognizer is destroyed the field is cleared, so a later start() builds a
			// new one.
			speechRecognizer.stopListening();
			speechRecognizer.destroy();
		}

		speechRecognizer = null;
	}

	@Override
	protected void onDetachedFromWindow() {
		destroy();

		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);

		// Nothing but the transparent fill is drawn while idle.
		if (!nowRecognizing) {
			return;
		}

		int width = getWidth();
		int height = getHeight();
		int cx = width / 2;
		int cy = height / 2;

		float strokeWidth = this.paint.getStrokeWidth();
		// The centre line is drawn 1 px wide, then the bar width is restored for the rectangles.
		this.paint.setStrokeWidth(1);
		canvas.drawLine(0, cy, width, cy, this.paint);
		this.paint.setStrokeWidth(strokeWidth);

		float strokeSpan = strokeWidth;
		// Example: height 200 with rmsdB 5 gives a span of 100; rmsdB -2 gives -40, and abs turns
		// it into 40.
		float span = Math.abs(1F * height * (rmsdB / 10));

		Random random = new Random();

		// With width 600 and bars 12 wide this gives 25 pairs of touching bars outward from the
		// centre; i=0 draws the centre bar twice.
		for (int i = 0; i < width / strokeSpan / 2; i++) {
			// nextInt(90) yields 0..89, so each bar is 10%..99% of the span, re-randomized on
			// every redraw.
			float barHeight = span * (10 + random.nextInt(90)) / 100;
			canvas.drawRect(cx - i * strokeSpan - strokeWidth / 2, cy - barHeight / 2, cx - i * strokeSpan + strokeWidth / 2,
				cy + barHeight / 2, paint);

			barHeight = span * (10 + random.nextInt(90)) / 100;
			canvas.drawRect(cx + i * strokeSpan - strokeWidth / 2, cy - barHeight / 2, cx + i * strokeSpan + strokeWidth / 2,
				cy + barHeight / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//接收单击和双击事件
		gestureDetector.onTouchEvent(event);

		// Always consuming the event lets the detector see the whole tap sequence.
		return true;
	}

}
