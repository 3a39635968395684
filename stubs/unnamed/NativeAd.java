// Stand-in for the ad SDK's native ad type (obfuscated name in the app), the object that
// AdObjectHolder wraps. No ad ever fills here, so none is ever created.
package unnamed;

public class NativeAd {
}
