/*
 * Declares an abstract type joining three task interfaces, with no members.
 */
package unnamed;

public abstract class AbstractTask implements TaskType, TaskListener, TaskHandle {

}
