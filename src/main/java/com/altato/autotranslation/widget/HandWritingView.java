/*
 * Lets the user write strokes with a finger and sends them to an online handwriting recognizer.
 * Each touch is drawn as a smoothed Path and also stored as a Stroke of timestamped points;
 * pathList and strokeList grow together, one entry each per finished touch. When a touch ends,
 * recognition() is scheduled one second later, and any new touch-down cancels it, so strokes
 * written in quick succession are sent in one request. recognition() turns all strokes into a JSON
 * ink request, posts it, and reports either the parsed candidate list or a failure to the
 * OnRecognitionListener together with the stored tag. A double tap or detaching from the window
 * clears everything.
 */
package com.altato.autotranslation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.altato.autotranslation.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class HandWritingView extends View {

	/**
	 * listener for writing
	 */
	public interface OnSigningListener {

		public void onSigningStart();

		public void onSigningEnd();
	}

	/**
	 * listener for recognition result
	 */
	public interface OnRecognitionListener {

		public void onSuccess(List<String> contentList, Object tag);

		public void onFail(int errCode, String errDetail, Object tag);
	}

	/**
	 * The ordered samples of one touch; moveTo starts over, and lineTo and setLastPoint append a
	 * point stamped with the current wall-clock time.
	 */
	public static class Stroke {

		public static class Point {
			public float x;
			public float y;
			public long time;
			/**
			 * Milliseconds since the first point of the first stroke; this is zero until
			 * measureDeltaTime fills it in just before upload.
			 */
			public long timeDelta;

			public Point(float x, float y, long time) {
				this.x = x;
				this.y = y;
				this.time = time;
			}

			@Override
			public String toString() {
				// A null Locale means no localization, and %.0f rounds to whole units, so 12.6
				// prints as 13.
				return String.format((Locale) null, "x=%.0f, y=%.0f, time=%d, timeDelta=%d", this.x, this.y, this.time,
					this.timeDelta);
			}
		}

		public List<Point> pointList = new ArrayList<Stroke.Point>();

		public void moveTo(float x, float y) {
			this.pointList.clear();

			lineTo(x, y);
		}

		public void lineTo(float x, float y) {
			Point point = new Point(x, y, System.currentTimeMillis());

			this.pointList.add(point);
		}

		/**
		 * Unlike Path.setLastPoint this appends instead of replacing, so the release position
		 * becomes one more point even if it repeats the last one.
		 */
		public void setLastPoint(float x, float y) {
			lineTo(x, y);
		}

		/**
		 * Example: with timeBase 1000, a point stamped 1250 gets timeDelta 250.
		 */
		public void measureDeltaTime(long timeBase) {
			for (Point point : this.pointList) {
				point.timeDelta = point.time - timeBase;
			}
		}

		@Override
		public String toString() {
			StringBuffer stringBuffer = new StringBuffer();

			for (Point point : this.pointList) {
				stringBuffer.append(point.toString());
				stringBuffer.append("\n");
			}

			return stringBuffer.toString();
		}
	}

	/**
	 * Requests time out after 3000 ms.
	 */
	private final HttpClient httpClient = Util.getDefaultHttpClient(null, null, 3000);

	/**
	 * This runnable is posted with a delay after each stroke, and clear and touch-down remove it,
	 * so at most one recognition is pending.
	 */
	private final Runnable runnableRecognition = new Runnable() {

		@Override
		public void run() {
			recognition();
		}
	};

	/**
	 * The detector sees every touch event after onTouchEvent has handled it, and a double tap
	 * wipes all strokes.
	 */
	private final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			clear();

			return super.onDoubleTap(e);
		}
	});

	private Locale locale;

	private Paint paint;

	private List<Stroke> strokeList;

	private Stroke currentStroke;

	private List<Path> pathList;

	private Path currentPath;

	private OnSigningListener onSigningListener;

	private OnRecognitionListener onRecognitionListener;

	/**
	 * Handed back unchanged to every recognition callback.
	 */
	private Object tag;

	/**
	 * The last position accepted into the stroke; the next quadTo uses it as its control point.
	 */
	private float mX, mY;

	/**
	 * Moves shorter than 5 px on both axes are ignored, which keeps tiny jitters out of both the
	 * path and the stroke.
	 */
	private static final float TOUCH_TOLERANCE = 5;

	public HandWritingView(Context context) {
		super(context);

		init();
	}

	public HandWritingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public HandWritingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	/**
	 * set new listener when start drawing
	 * @param onSigningListener listener
	 */
	public void setOnSigningListener(OnSigningListener onSigningListener) {
		this.onSigningListener = onSigningListener;
	}

	/**
	 * set new listener with tag for the result of recognition 
	 * @param onRecognitionListener listener
	 * @param tag tag
	 */
	public void setOnRecognitionListener(OnRecognitionListener onRecognitionListener, Object tag) {
		this.onRecognitionListener = onRecognitionListener;
		this.tag = tag;
	}

	/**
	 * set another locale to be recognized
	 * @param locale the target language version
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public void init() {
		final float strokeWidth = 12;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);

		// clear also creates the empty lists, so onDraw and recognition never see them null.
		clear();
	}

	/**
	 * clear all strokes
	 */
	public void clear() {
		// Cancels a scheduled upload so the strokes being discarded are not sent.
		removeCallbacks(runnableRecognition);

		strokeList = new ArrayList<HandWritingView.Stroke>();
		currentStroke = null;

		pathList = new ArrayList<Path>();
		currentPath = null;

		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		clear();

		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);

		//draw the drawing result
		for (Path path : this.pathList) {
			canvas.drawPath(path, paint);
		}

		//draw the real-time result
		if (this.currentPath != null) {
			canvas.drawPath(this.currentPath, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// Writing again within the one-second delay postpones recognition, so the next
				// stroke joins the same request.
				removeCallbacks(runnableRecognition);

				//初始化Path和Stroke
				currentPath = new Path();
				currentPath.moveTo(x, y);
				currentStroke = new Stroke();
				currentStroke.moveTo(x, y);

				mX = x;
				mY = y;

				//首次触碰，刷新画面
				invalidate();

				//通知正在书写
				if (onSigningListener != null) {
					onSigningListener.onSigningStart();
				}
			}
			break;

			case MotionEvent.ACTION_MOVE: {
				if (currentPath != null && currentStroke != null) {
					float dx = Math.abs(x - mX);
					float dy = Math.abs(y - mY);
					// Example: moving from (100,100) to (103,106) gives dy 6, which is at least 5,
					// so the curve gets control (100,100) and end (101.5,103), while the stroke
					// records the raw (103,106).
					if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
						//从上次的位置移动到这次的位置，形成曲线
						currentPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
						//记录曲线上的点
						currentStroke.lineTo(x, y);

						mX = x;
						mY = y;
					}
				}

				//刷新画面
				invalidate();
			}
			break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				// Removing first ensures the postDelayed below leaves only one pending run.
				removeCallbacks(runnableRecognition);
				
				// Both fields are null after a double tap: the detector's clear runs on the second
				// down, after this switch, so that tap's up adds no stroke and schedules nothing.
				if (currentPath != null && currentStroke != null) {
					//将曲线记录，到经过的点
					currentPath.setLastPoint(x, y);
					pathList.add(currentPath);
					currentStroke.setLastPoint(x, y);
					strokeList.add(currentStroke);
					// Recognition runs if no new touch-down comes within 1000 ms.
					postDelayed(runnableRecognition, 1000);
				}

				currentPath = null;
				currentStroke = null;

				//刷新画面
				invalidate();

				if (onSigningListener != null) {
					onSigningListener.onSigningEnd();
				}
			}
			break;

			default:
				break;
		}

		//接收双击事件
		gestureDetector.onTouchEvent(event);

		// Returning true keeps MOVE and UP events coming to this view.
		return true;
	}

	public void recognition() {
		// The time base is the first point of the first stroke, falling back to 0 when there are
		// no strokes.
		Stroke firstStroke = strokeList.size() > 0 ? strokeList.get(0) : null;
		Stroke.Point firstPoint = firstStroke != null && firstStroke.pointList.size() > 0 ? firstStroke.pointList.get(0)
				: null;
		long timeBase = firstPoint != null ? firstPoint.time : 0;

		//记录每组Stroke的耗时
		for (Stroke stroke : strokeList) {
			stroke.measureDeltaTime(timeBase);
		}

		//计算结果描画范围
		float writingAreaWidth = 0, writingAreaHeight = 0;

		String inkItemsString = "";

		for (Stroke stroke : strokeList) {
			StringBuffer xBuffer = new StringBuffer();
			StringBuffer yBuffer = new StringBuffer();
			StringBuffer timeDeltaBuffer = new StringBuffer();

			for (Stroke.Point point : stroke.pointList) {
				xBuffer.append(String.format((Locale) null, "%.0f,", point.x));
				yBuffer.append(String.format((Locale) null, "%.0f,", point.y));
				timeDeltaBuffer.append(String.format((Locale) null, "%d,", point.timeDelta));

				//计算结果描画范围
				writingAreaWidth = Math.max(writingAreaWidth, point.x);
				writingAreaHeight = Math.max(writingAreaHeight, point.y);
			}

			String xString = xBuffer.toString();
			String yString = yBuffer.toString();
			String timeDeltaString = timeDeltaBuffer.toString();

			//删除末尾多余的","
			if (xString.endsWith(",")) {
				xString = xString.substring(0, xString.length() - 1);
			}
			if (yString.endsWith(",")) {
				yString = yString.substring(0, yString.length() - 1);
			}
			if (timeDeltaString.endsWith(",")) {
				timeDeltaString = timeDeltaString.substring(0, timeDeltaString.length() - 1);
			}

			// One ink item per stroke; points (10,20) and (15,25), 30 ms apart, at the start give
			// [[10,15],[20,25],[0,30]].
			inkItemsString += String.format((Locale) null, "[[%s],[%s],[%s]],", xString, yString, timeDeltaString);
		}

		//删除末尾多余的","
		if (inkItemsString.endsWith(",")) {
			inkItemsString = inkItemsString.substring(0, inkItemsString.length() - 1);
		}

		// Only the language part is sent, for example "en" for en_US, using the configuration
		// locale when none was set.
		String language = this.locale == null ? getResources().getConfiguration().locale.getLanguage()
				: this.locale.getLanguage();

		//@formatter:off
		final String json = String.format(
			(Locale) null,
			"{\"device\":\"Mozilla/5.0 (Linux; Android 4.0.4; GT-i9100 Build/IML74K) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.49 Mobile Safari/537.31 ApiKey/1.257\",\"options\":\"enable_pre_space\",\"requests\":[{\"writing_guide\":{\"writing_area_width\":%.0f,\"writing_area_height\":%.0f},\"ink\":[%s],\"language\":\"%s\"}]}",
			writingAreaWidth, writingAreaHeight, inkItemsString, language);
		//@formatter:on

		final HttpPost httpPost = new HttpPost("https://www.google.com/inputtools/request?ime=handwriting&app=mobilesearch&cs=1&oe=UTF-8");

		try {
			httpPost.setHeader("Content-Type", "application/json; charset=UTF-8");

			httpPost.setEntity(new StringEntity(json));

			// execute blocks until the handler returns, so the listener callbacks run on the
			// thread that called recognition().
			httpClient.execute(httpPost, new ResponseHandler<Object>() {

				@Override
				public Object handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
					// A non-200 status is thrown into the catch below and reported as a failure
					// carrying that message.
					int statusCode = response.getStatusLine().getStatusCode();

					try {
						if (statusCode != HttpStatus.SC_OK) {
							throw new Exception("statusCode != HttpStatus.SC_OK");
						}

						//最后接收结果的字符串
						String responseString = EntityUtils.toString(response.getEntity());

						//构造成JSONArray
						JSONArray responseArray = new JSONArray(responseString);

						// 是否成功
						String status = responseArray.getString(0);
						if (!"SUCCESS".equals(status)) {
							throw new Exception(status);
						}

						//结果详情
						JSONArray resultArray = responseArray.getJSONArray(1);
						JSONArray firstResult = resultArray.getJSONArray(0);
						JSONArray candidateArray = firstResult.getJSONArray(1);

						List<String> contentList = new ArrayList<String>();

						//将结果抽出
						for (int i = 0, count = candidateArray.length(); i < count; i++) {
							contentList.add(candidateArray.getString(i));
						}

						//完成回调通知
						if (onRecognitionListener != null) {
							onRecognitionListener.onSuccess(contentList, tag);
						}

						return null;
					} catch (Exception e) {
						// Any failure here, including JSON shape or parse errors, becomes onFail
						// with code 1 and the exception message.
						e.printStackTrace();

						//回调通知
						if (onRecognitionListener != null) {
							onRecognitionListener.onFail(1, e.getMessage(),
								tag);
						}
					}

					return null;
				}
			});
		} catch (Exception e) {
			// This catches errors from building the entity or executing the request, which also
			// map to code 1.
			e.printStackTrace();

			//回调通知
			if (onRecognitionListener != null) {
				onRecognitionListener.onFail(1, e.getMessage(), tag);
			}
		}
	}

}
