// Stand-in for the bundled player engine's internal player core (compile-level: never started here).
package app.engine;

public class PlayerCore {
    public app.common.MessageHandler handler;
    public app.analytics.EventCollector analytics;
}
