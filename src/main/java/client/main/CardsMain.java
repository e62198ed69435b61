/*
 * Launches the cards client: it shows the splash with the cards name, sets bundle, log level 4 and
 * title on ClientMain, then runs the shared launch, logging any exception instead of throwing it.
 */
package client.main;

import base.Const;

import lanrivik.ClientMain;
import lanrivik.Log;
import lanrivik.Strings;

public class CardsMain extends TableroMain {
    
    public static void main(String[] args) {
        try {
            showSplash(Strings.cardsGameName);
            ClientMain.gameBundle = Const.GameBundle.cards;
            ClientMain.logLevel = 4;
            ClientMain.appTitle = Strings.cardsAppTitle;
            TableroMain.launch(args);
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }
    
}
