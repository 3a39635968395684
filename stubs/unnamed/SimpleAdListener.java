// Stand-in for the ad SDK's simple listener: the same callbacks as AdListenerAdapter.
package unnamed;

public class SimpleAdListener extends AdListenerAdapter {
}
