// Stand-in for miuix's auto-density contract (miuix is not served): an Application or Activity
// that wants its density adapted says so here.
package miuix.autodensity;

public interface IDensity {
    boolean shouldAdaptAutoDensity();
}
