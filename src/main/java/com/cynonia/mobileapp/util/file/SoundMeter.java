package com.cynonia.mobileapp.util.file;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records a voice message from the microphone into an AMR file and reports how loud it is, for
 * the chat screen's recording volume.
 */
public class SoundMeter {

	/** The loudest amplitude MediaRecorder reports. */
	private static final double MAX_AMPLITUDE = 32767.0;
	private MediaRecorder mRecorder;

	/** Starts recording into the file at path; nothing when a recording is running. */
	public void start(String path) {
		if (mRecorder != null) {
			return;
		}
		MediaRecorder recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
			mRecorder = recorder;
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			recorder.release();
		}
	}

	/** Stops the recording and closes its file. */
	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	/** The loudness since the last call, from 0 to 1; 0 while not recording. */
	public double getAmplitude() {
		if (mRecorder == null) {
			return 0;
		}
		return mRecorder.getMaxAmplitude() / MAX_AMPLITUDE;
	}
}
