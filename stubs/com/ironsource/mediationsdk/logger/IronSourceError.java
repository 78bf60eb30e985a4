package com.ironsource.mediationsdk.logger;

/**
 * Stand-in for the IronSource SDK's error (an ad service, not rebuilt here); the stand-in's blank
 * ads never fail, so none is made.
 */
public class IronSourceError {
}
