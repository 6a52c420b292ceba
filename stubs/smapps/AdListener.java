/*
 * Stand-in for the smapps ad SDK, which no registry serves: the callback that the SDK makes when a
 * full-screen ad is done. An ad service is not rebuilt here.
 */
package smapps;

public interface AdListener {

    void handleNextAction(int nextAction);
}
