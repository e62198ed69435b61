/*
 * Stand-in game server: the administration shell. It evaluates a few plain commands on the
 * server's own state.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import base.IShell;

final class Shell implements IShell {

    private final GameServer server;
    private final List<Console> consoles = new ArrayList<Console>();

    Shell(GameServer server) {
        this.server = server;
    }

    public void eval(String line) {
        String cmd = line.trim();
        List<String> out = new ArrayList<String>();
        if (cmd.equals("users")) {
            for (UserSession u : server.online)
                out.add(u.data.nickname + " (" + u.data.role + ")");
        } else if (cmd.equals("games")) {
            for (RequestFactory f : server.factories.values())
                for (GameController c : f.games.values())
                    out.add(c.describe());
        } else if (cmd.equals("help")) {
            out.add("users, games, help");
        } else {
            for (Console c : consoles)
                c.printError("orden desconocida: " + cmd + "\n");
            return;
        }
        for (Console c : consoles)
            for (String s : out)
                c.printOutput(s + "\n");
    }

    public void registerConsole(Console console) {
        consoles.add(console);
    }

    public void unregisterConsole(Console console) {
        consoles.remove(console);
    }
}
