/*
 * Evaluates the logical commands AND, NOT and OR for an expression evaluator. The constructor
 * registers the three commands. evaluate checks the operand count and evaluates operands through
 * the context only as they are needed. Names that match none of the cases go to the base class's
 * unsupported handler.
 */
package unnamed;

import java.util.List;

public final class LogicalFunctions extends CommandHandler {
    public LogicalFunctions() {
        supportedCommands.add(Command.AND);
        supportedCommands.add(Command.NOT);
        supportedCommands.add(Command.OR);
    }

    @Override
    public final Value evaluate(final String name, final EvalContext hub, final List<Value> operands) {
        final Command function = CommandUtils.parseCommand(name);
        Command operation = Command.ADD;
        switch (function.ordinal()) {
            case 1:
                CommandUtils.checkArgumentCount(Command.AND.name(), 2, operands);
                final Value operand = hub.evaluate(operands.get(0));
                // Short-circuits: a false first operand is returned as is and the second is never
                // evaluated; otherwise the second operand's value is the result, which need not be
                // a BooleanValue.
                return !operand.asBoolean() ? operand : hub.evaluate(operands.get(1));
            case 47:
                CommandUtils.checkArgumentCount(Command.NOT.name(), 1, operands);
                final Value negated = hub.evaluate(operands.get(0));
                return new BooleanValue(!negated.asBoolean());
            case 50:
                CommandUtils.checkArgumentCount(Command.OR.name(), 2, operands);
                final Value orCondition = hub.evaluate(operands.get(0));
                // A true first operand is returned unchanged without evaluating the second;
                // otherwise the second operand's value is returned.
                return orCondition.asBoolean() ? orCondition : hub.evaluate(operands.get(1));
            default:
                return super.unsupported(name);
        }
    }
}
