/*
 * Starts a logcat process on a background thread, writes each line to a file, and posts each line
 * to a scrolling monospaced text view on the UI thread. Destroying the activity kills the process,
 * which ends the reading loop.
 */
package com.belvidor.astroid;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvidor.astroid.tools.IOTools;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Shows the log of the app while it is written and records it to the file logcat.txt in the
 * public file path, to be sent to the support. Apps read only their own log entries. The
 * recording stops when the activity is closed.
 */
public class LogCatReader extends Activity {

	private static final String LOG_FILENAME = "logcat.txt";

	/**
	 * The view keeps only the last lines; the file keeps all of them.
	 */
	private static final int MAX_SHOWN_CHARS = 100000;

	private TextView textView;
	private ScrollView scrollView;
	/**
	 * Created with the activity on the UI thread, so the runnables posted to it run there and may
	 * touch the views.
	 */
	private Handler handler = new Handler();
	private Process process;
	private Thread readerThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		scrollView = new ScrollView(this);
		textView = new TextView(this);
		textView.setTypeface(Typeface.MONOSPACE);
		textView.setTextSize(10);
		textView.setPadding(4, 4, 4, 4);
		scrollView.addView(textView);
		setContentView(scrollView);

		final String fileName = IOTools.getPublicFilePath(this) + LOG_FILENAME;
		textView.append("Log file: " + fileName + "\n\n");

		readerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				readLog(fileName);
			}
		});
		readerThread.start();
	}

	/**
	 * Runs "logcat -v time" and passes every line to the file and to the view until the process
	 * ends or is destroyed.
	 */
	private void readLog(String fileName) {
		FileWriter fileWriter = null;
		try {
			// Kept in the field so onDestroy can end the process from the UI thread.
			process = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time" });
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// Truncates any earlier log file, so each opening of the screen starts a new record.
			fileWriter = new FileWriter(fileName, false);

			String line;
			while ((line = reader.readLine()) != null) {
				fileWriter.write(line);
				fileWriter.write('\n');
				// Flushed after every line, so the file holds everything read so far even when the
				// process is killed.
				fileWriter.flush();
				showLine(line);
			}
			reader.close();
		} catch (IOException e) {
			showLine("The log could not be read: " + e.getMessage());
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void showLine(final String line) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				textView.append(line + "\n");
				CharSequence text = textView.getText();
				// Past MAX_SHOWN_CHARS only the last half is kept; e.g. at 100,010 characters the
				// last 50,000 remain, so trimming happens rarely rather than on every line.
				if (text.length() > MAX_SHOWN_CHARS)
					textView.setText(text.subSequence(text.length() - MAX_SHOWN_CHARS / 2, text.length()));
				// Posted so the scroll runs after the view has laid out the new text.
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Ends the logcat process, which ends the reading thread.
		if (process != null)
			process.destroy();
		// Drops lines still waiting, so no runnable touches the views after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
