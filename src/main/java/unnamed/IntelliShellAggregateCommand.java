/*
 * Subtype of PulledOutCommand for aggregate commands; it passes factory, name, request and weight
 * straight to the superclass and only adds its own label in toString.
 */
package unnamed;

/**
 * A mongoDB-intellishell aggregate command.
 */
public class IntelliShellAggregateCommand extends PulledOutCommand {

    public IntelliShellAggregateCommand(
            CommandFactory factory,
            final String name,
            CommandRequest request,
            int weight) {
        super(factory, name, request, weight);
    }

    @Override
    public String toString() {
        return "IntelliShellAggregateCommand{} " + super.toString();
    }
}
