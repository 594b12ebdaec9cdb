package example;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

/** Runs the example console with the operator's answers given up front, and keeps what it printed. */
public abstract class ConsoleTestBase {
    private final ByteArrayOutputStream _out = new ByteArrayOutputStream();

    /** A console whose prompts are answered, in order, by the given lines. */
    protected PosConsole console(String... argAnswers) {
        return new PosConsole(new BufferedReader(new StringReader(String.join("\n", argAnswers) + "\n")),
                new PrintStream(_out, true));
    }

    protected String output() {
        return _out.toString();
    }
}
