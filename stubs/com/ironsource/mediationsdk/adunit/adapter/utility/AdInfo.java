package com.ironsource.mediationsdk.adunit.adapter.utility;

/**
 * Stand-in for the IronSource SDK's ad description (an ad service, not rebuilt here): the blank
 * ads of this stand-in carry no details.
 */
public class AdInfo {
}
