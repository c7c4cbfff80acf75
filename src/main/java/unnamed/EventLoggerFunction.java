/*
 * Script-callable function named internal.eventLogger that takes exactly three arguments: event
 * name, timestamp and parameters. It evaluates each argument in the given scope, sends them to the
 * EventLogger and returns undefined.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventLoggerFunction extends NamedFunction {

    public final EventLogger logger;

    public EventLoggerFunction(EventLogger logger) {
        super("internal.eventLogger");
        this.logger = logger;
    }

    @Override
    public final Value call(Scope r, List arguments) {
        ValueUtils.checkArgumentCount(this.name, 3, arguments);

        String eventName = r.evaluate((Value)arguments.get(0)).stringValue();

        // The number is converted to an integer and then cast to long. For example, 1700.9 becomes
        // 1700 if toInteger truncates.
        long timestamp = (long)ValueUtils.toInteger(r.evaluate((Value)arguments.get(1)).numberValue());

        Value bundleOrMap = r.evaluate((Value)arguments.get(2));

        Map<String, Object> paramMap;
        // If the third argument is not a map, the event is still logged, with empty parameters
        // instead of an error.
        if (bundleOrMap instanceof MapValue) {
            paramMap = ValueUtils.toMap((MapValue)bundleOrMap);
        } else {
            paramMap = new HashMap<>();
        }

        logger.logEvent(eventName, timestamp, paramMap);

        return Value.UNDEFINED;
    }
}
