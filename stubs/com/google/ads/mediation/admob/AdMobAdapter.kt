// Stand-in for the ad SDK's AdMob adapter class (not served here): it only keys a request's extras.
package com.google.ads.mediation.admob

class AdMobAdapter
