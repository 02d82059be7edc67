package ch.torroren.swisshockey;

public final class BuildConfig {
	public final static boolean DEBUG = Boolean.parseBoolean("true");
}
