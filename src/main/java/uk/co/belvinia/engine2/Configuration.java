/*
 * Holds the engine's tunable values, parsed once from a Properties source in the constructor,
 * along with build metadata strings. Most values live in instance fields and only have getters.
 * The two sample sizes also have setters. The GPS poll period and minimum position accuracy are
 * public static fields shared across all instances and are never read from the properties.
 */
package uk.co.belvinia.engine2;

import java.io.IOException;
import java.io.InputStream;

import uk.co.belvinia.engine2.util.Properties;

/**
 * Different properties that can be configured for the engine
 */
public class Configuration
{
    /**
     * Static and public, so a change here affects every Configuration and every caller of the
     * matching getters.
     */
    public static int _gpsPollPeriod = 1;
    public static float _minPositionAccuracy = 25f;


    /**
     * Kept so callers can read keys this class does not parse, through getProps.
     */
    private final Properties _props;

    /**
     * How often to poll the cell locations (in seconds).
     */
    private int _cellPollPeriod;

    /**
     * How long to wait for a GPS fix (in seconds)
     */
    private int _gpsTimeout;
    private int _cellTimeout;

    /**
     * How often (in seconds) to record a TemporalPosition.
     */
    private int _pollWaitPeriod;
    /**
     * Defaults are 800, 120 and 30, read in the constructor from the keys of the same names.
     */
    private int _extendedPollWaitPeriod;
    private int _pauseBeforePoll;
    private int _cyclingPollWaitPeriod;
    /**
     * Minimum number of TemporalPositions per Travel instance.
     */
    private int _minPollSampleSize;

    /**
     * Specifies the minimum number of samples required in a Travel instance
     * for it to be considered valid.
     */
    private int _minValidSampleSize;

    //Distance from the track an exposure sample must be to be considered 'on rail'.
    private float _onRailTrackRadius;
    /**
     * Default is 12.
     */
    private int _geodataCellCacheSize;

    private int _movementDetectorTimeout;
    /**
     * This field and the delay field below are read from keys under the config.android prefix,
     * unlike the other values.
     */
    private float _movementDetectorAccelerometerThreshold;
    private int _movementDetectorSecondsOfDelayFromFirstMovement;

    /**
     * All four build strings default to "UNKNOWN" when their keys are absent.
     */
    private String _buildName;
    private String _buildTime;
    private String _buildVersion;
    private String _buildMessage;

    public Configuration(Properties props)
    {
        _props = props;
        // Each value is parsed from the string Properties.get returns, with the second argument as
        // the default. A present but non-numeric value throws NumberFormatException, so
        // construction fails.
        _cellPollPeriod = Integer.parseInt(props.get("config.cellPollPeriod", "3"));

        _gpsTimeout = Integer.parseInt(props.get("config.gpsTimeout", "40"));
        _cellTimeout = Integer.parseInt(props.get("config.cellTimeout", "10"));

        _pollWaitPeriod = Integer.parseInt(props.get("config.pollWaitPeriod", "120"));
        _extendedPollWaitPeriod = Integer.parseInt(props.get("config.extendedPollWaitPeriod", "800"));
        _pauseBeforePoll = Integer.parseInt(props.get("config.pauseBeforePoll", "120"));

        _cyclingPollWaitPeriod = Integer.parseInt(props.get("config.cyclingPollWaitPeriod", "30"));

        _minPollSampleSize = Integer.parseInt(props.get("config.minPollSampleSize", "5"));
        _minValidSampleSize = Integer.parseInt(props.get("config.minValidSampleSize", "3"));

        _onRailTrackRadius = Float.parseFloat(props.get("config.onRailTrackRadius", "25.0"));

        _geodataCellCacheSize = Integer.parseInt(props.get("config.geodataCellCacheSize", "12"));

        _movementDetectorTimeout = Integer.parseInt(props.get("config.movementDetectorTimeout", "1200"));
        _movementDetectorAccelerometerThreshold = Float.parseFloat(props.get("config.android.movementDetectorAccelerometerThreshold", "4.0"));
        _movementDetectorSecondsOfDelayFromFirstMovement = Integer.parseInt(props.get("config.android.movementDetectorSecondsOfDelayFromFirstMovement", "30"));

        _buildName = props.get("build.name", "UNKNOWN");
        _buildTime = props.get("build.time", "UNKNOWN");
        _buildVersion = props.get("build.version", "UNKNOWN");
        _buildMessage = props.get("build.message", "UNKNOWN");
    }

    public Configuration()
    {
        // Wraps a new Properties() with nothing loaded.
        this(new Properties());
    }

    public Configuration(InputStream config) throws IOException
    {
        // An IOException from reading the stream propagates to the caller.
        this(new Properties(config));
    }

    public int getCellPollPeriod()
    {
        return _cellPollPeriod;
    }

    /**
     * Returns the static field, so every instance gives the same value.
     */
    public int getGpsPollPeriod()
    {
        return _gpsPollPeriod;
    }

    public int getGpsTimeout()
    {
        return _gpsTimeout;
    }

    public int getCellTimeout()
    {
        return _cellTimeout;
    }

    public int getPollWaitPeriod()
    {
        return _pollWaitPeriod;
    }

    public int getCyclingPollWaitPeriod()
    {
        return _cyclingPollWaitPeriod;
    }

    public int getMinPollSampleSize()
    {
        return _minPollSampleSize;
    }

    public String getBuildName()
    {
        return _buildName;
    }

    public String getBuildTime()
    {
        return _buildTime;
    }

    /**
     * Also static, and not configurable through properties.
     */
    public float getMinPositionAccuracy()
    {
        return _minPositionAccuracy;
    }

    public int getMinValidSampleSize()
    {
        return _minValidSampleSize;
    }

    public float getOnRailTrackRadius()
    {
        return _onRailTrackRadius;
    }

    public int getGeodataCellCacheSize()
    {
        return _geodataCellCacheSize;
    }

    /**
     * Only the two sample sizes can change after construction, apart from the static fields.
     */
    public void setMinValidSampleSize(int minValidSampleSize)
    {
        this._minValidSampleSize = minValidSampleSize;
    }

    public void setMinPollSampleSize(int minPollSampleSize)
    {
        this._minPollSampleSize = minPollSampleSize;
    }

    public int getSampleTimeout()
    {
        // Sum of both timeouts. With the defaults, 10 + 40 gives 50.
        return _cellTimeout + _gpsTimeout;
    }

    public String getBuildVersion()
    {
        return _buildVersion;
    }

    public int getMovementDetectorTimeout()
    {
        return _movementDetectorTimeout;
    }

    public float getMovementDetectorAccelerometerThreshold()
    {
        return _movementDetectorAccelerometerThreshold;
    }

    public int getMovementDetectorSecondsOfDelayFromFirstMovement()
    {
        return _movementDetectorSecondsOfDelayFromFirstMovement;
    }

    public int getExtendedPollWaitPeriod()
    {
        return _extendedPollWaitPeriod;
    }

    public int getPauseBeforePoll()
    {
        return _pauseBeforePoll;
    }

    public Properties getProps()
    {
        return _props;
    }

    public String getBuildMessage()
    {
        return _buildMessage;
    }

    public boolean isTrial()
    {
        // Uses the raw build.version string. The default "UNKNOWN" gives false.
        return getBuildVersion().startsWith("trial");
    }
}
