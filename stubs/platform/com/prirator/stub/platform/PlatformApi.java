package com.prirator.stub.platform;

/**
 * Stand-in for the school platform: one group of HTTP endpoints. Every class of this package whose name ends
 * with "Api" and that implements this interface is found and registered when HttpPlatform starts, so a group is
 * added by adding its file.
 */
public interface PlatformApi {

    void register(HttpPlatform http);
}
