/*
 * Evaluates arithmetic commands on values supplied by an Environment. The constructor registers
 * the handled commands in the inherited supportedCommands set. evaluate parses the command name
 * and picks a branch by the parsed command's ordinal. Each branch checks the argument count,
 * evaluates its arguments left to right through the Environment and wraps the result; an ordinal
 * with no branch goes to the base class's handleUnsupported.
 */
package unnamed;

import java.util.List;

public final class ArithmeticFunction
    extends FunctionBase {

  /**
   * Registering a command here is separate from handling it in evaluate; any command whose ordinal
   * has no branch below ends in handleUnsupported.
   */
  public ArithmeticFunction() {
    supportedCommands.add(Command.ADD);
    supportedCommands.add(Command.DIVIDE);
    supportedCommands.add(Command.MODULUS);
    supportedCommands.add(Command.MULTIPLY);
    supportedCommands.add(Command.NEGATE);
    supportedCommands.add(Command.POST_DECREMENT);
    supportedCommands.add(Command.POST_INCREMENT);
    supportedCommands.add(Command.PRE_DECREMENT);
    supportedCommands.add(Command.PRE_INCREMENT);
    supportedCommands.add(Command.SUBTRACT);
  }

  @Override
  public final Value evaluate(String s, Environment environment, List list) {
    Command firstCommand = Command.ADD;
    // Branches are keyed by ordinal number, so reordering the Command enum's constants changes
    // which branch each command reaches.
    int ordinal = CommandHelper.parse(s).ordinal();
    if (ordinal != 0) {
      if (ordinal != 21) {
        if (ordinal != 59) {
          // Ordinals 52 and 53 share one branch, and 55 and 56 another; both check the argument
          // count under the raw string s rather than a Command name.
          if (ordinal != 52 && ordinal != 53) {
            if (ordinal != 55 && ordinal != 56) {
              switch (ordinal) {
                case 44:
                  {
                    CommandHelper.checkArgCount(Command.MODULUS.name(), 2, list);
                    double dividend = environment.evaluate((Value) list.get(0)).getNumber();
                    double divisor = environment.evaluate((Value) list.get(1)).getNumber();
                    // Java's % on doubles keeps the dividend's sign: -7 % 3 gives -1.0, and a zero
                    // divisor gives NaN rather than an exception.
                    return new NumberValue(dividend % divisor);
                  }
                case 45:
                  {
                    CommandHelper.checkArgCount(Command.MULTIPLY.name(), 2, list);
                    double left = environment.evaluate((Value) list.get(0)).getNumber();
                    double right = environment.evaluate((Value) list.get(1)).getNumber();
                    return new NumberValue(left * right);
                  }
                case 46:
                  {
                    CommandHelper.checkArgCount(Command.NEGATE.name(), 1, list);
                    Value operand = environment.evaluate((Value) list.get(0));
                    // Negating a zero operand yields -0.0.
                    return new NumberValue(-operand.getNumber());
                  }
                default:
                  return super.handleUnsupported(s);
              }
            }
            // single-operand commands yield their evaluated operand
            CommandHelper.checkArgCount(s, 1, list);
            return environment.evaluate((Value) list.get(0));
          }
          // evaluates both operands and yields the first one
          CommandHelper.checkArgCount(s, 2, list);
          Value first = environment.evaluate((Value) list.get(0));
          // The second operand is evaluated only for whatever its evaluation does; its value is
          // discarded.
          environment.evaluate((Value) list.get(1));
          return first;
        }
        // Subtraction is computed as left plus the negated right: 5 and 3 give 5 + (-3) = 2.0, and
        // only numbers are used, so text operands never concatenate here.
        CommandHelper.checkArgCount(Command.SUBTRACT.name(), 2, list);
        Value left = environment.evaluate((Value) list.get(0));
        Value right = environment.evaluate((Value) list.get(1));
        Value negated = new NumberValue(-right.getNumber());
        return new NumberValue(left.getNumber() + negated.getNumber());
      }
      // Double division never throws: 1 / 0 gives Infinity and 0 / 0 gives NaN.
      CommandHelper.checkArgCount(Command.DIVIDE.name(), 2, list);
      double dividend = environment.evaluate((Value) list.get(0)).getNumber();
      double divisor = environment.evaluate((Value) list.get(1)).getNumber();
      return new NumberValue(dividend / divisor);
    }
    // Both operands are evaluated before their types are tested, so each argument is evaluated
    // exactly once whichever result type is chosen.
    CommandHelper.checkArgCount(Command.ADD.name(), 2, list);
    Value left = environment.evaluate((Value) list.get(0));
    Value right = environment.evaluate((Value) list.get(1));
    // composite or text operands are concatenated as strings, everything else is added numerically
    return !(left instanceof CompositeValue) && !(left instanceof TextWrapper) && !(right instanceof CompositeValue) && !(right instanceof TextWrapper)
        ? new NumberValue(Double.valueOf(left.getNumber().doubleValue() + right.getNumber().doubleValue()))
        : new TextWrapper(String.valueOf(left.getString()).concat(String.valueOf(right.getString())));
  }
}
