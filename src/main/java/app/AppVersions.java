/*
 * Names two app variants, WeCycle and TheTimes; the enum carries no data.
 */
package app;

public enum AppVersions
{
    WeCycle,
    TheTimes
}
