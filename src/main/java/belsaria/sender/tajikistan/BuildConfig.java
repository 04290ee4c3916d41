package belsaria.sender.tajikistan;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
