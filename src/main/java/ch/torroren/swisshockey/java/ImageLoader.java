/*
 * Opens a stream on the address, decodes it into a Drawable named after the address, and closes
 * the stream in every case. A malformed address or a read error is printed and gives null.
 */
package ch.torroren.swisshockey.java;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Loads the image at one address of the league site. getImage() gives null when it can't be read.
 */
public class ImageLoader {

	private final String _url;

	public ImageLoader(String url) {
		_url = url;
	}

	public Drawable getImage() {
		try {
			InputStream in = new URL(_url).openStream();
			try {
				return Drawable.createFromStream(in, _url);
			} finally {
				in.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
