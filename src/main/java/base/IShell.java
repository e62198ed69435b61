package base;

import com.nkdata.rsb.Remote;

/**
 * A server administration shell. Each line is evaluated on the server; the output comes back
 * through the registered consoles.
 */
public interface IShell extends Remote {

    void eval(String line);

    void registerConsole(Console console);

    void unregisterConsole(Console console);

    /**
     * The client window a shell writes to.
     */
    public interface Console extends Remote {

        void printOutput(String line);

        void printError(String line);

        /** The shell has ended. */
        void exit();
    }
}
