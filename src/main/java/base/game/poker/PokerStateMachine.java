package base.game.poker;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import base.game.CardAction;

/**
 * The rules and state of poker: a no-limit Texas hold'em tournament at one table. Each player
 * starts with the contract's chips. The server deals each hand ({@link CardAction#ROUND_STARTED}
 * with a shuffled deck) once every player left is ready; the button moves on, the two seats after
 * it post the blinds (heads-up the button posts the small one), each player gets two cards.
 * Betting rounds: preflop (led by the seat after the big blind), flop (three cards on the
 * board), turn and river (one card each), the later ones led by the first seat after the button.
 * The player to move folds, checks (owing nothing), calls, raises (at least by the last raise,
 * the big blind at least) or goes all-in; a round ends when every player who may still bet has
 * acted and matched the bet. When one player is left he takes the pot; when at most one may
 * still bet, the board is dealt out. At the showdown each pot (a side pot for each all-in
 * amount) goes to the best five cards out of two hidden and five on the board among the players
 * in it, split on a tie (odd chips from the button on). Players without chips are out; the
 * blinds double every contract's number of hands; the last player with chips wins.
 */
public class PokerStateMachine extends PokerSMSupport {

    private static final long serialVersionUID = 1L;

    public static final int PREFLOP = 0;
    public static final int FLOP = 1;
    public static final int TURN = 2;
    public static final int RIVER = 3;
    /** Mode: the hand is over (or none dealt yet); the players say they are ready. */
    public static final int HAND_OVER = 4;
    /** Mode: the game is over. */
    public static final int GAME_OVER = 127;

    /** The seat to move; -1 when nobody's (between hands). */
    public int player = -1;
    /** The code of the last action applied; 0 before the first deal. */
    public int lastEvent;
    /** {@link #PREFLOP}, {@link #FLOP}, {@link #TURN}, {@link #RIVER}, {@link #HAND_OVER}... */
    public int mode = HAND_OVER;
    public int playerNum;
    public PlayerRecord[] players;
    /** Changes with every transition; a Timeout names the state it ran out in with it. */
    public int stateHash;
    /** The hands dealt so far. */
    public int hand;
    /** The seat of the button; -1 before the first hand. */
    public int dealer = -1;
    /** The cards on the board. */
    public List<Integer> board = new ArrayList<Integer>();
    /** The cards left in the deck, the next one first. */
    public List<Integer> deck = new ArrayList<Integer>();
    /** The bet to match in the betting round. */
    public int currentBet;
    /** The least a raise must add. */
    public int minRaise;
    /** The blinds of the hand. */
    public int smallBlind, bigBlind;

    private List<Integer> winners;

    public PokerStateMachine(PokerContract contract, int playerNum) {
        super(contract);
        if (playerNum < 2 || playerNum > 9)
            throw new IllegalArgumentException("players: " + playerNum);
        this.playerNum = playerNum;
        players = new PlayerRecord[playerNum];
        for (int i = 0; i < playerNum; i++) {
            players[i] = new PlayerRecord();
            players[i].chips = contract.getChips();
        }
    }

    private PokerContract terms() {
        return (PokerContract) contract;
    }

    public int getTurn() {
        return player;
    }

    /** True between hands: nobody bets, the players say they are ready. */
    public boolean isRoundClosed() {
        return mode >= HAND_OVER;
    }

    public boolean isGameOver() {
        return winners != null;
    }

    /** The winner's seat, in a List of Integer. */
    public Object getResult() {
        return new ArrayList<Integer>(winners);
    }

    /** The other players in the game with the most chips win when a seat leaves. */
    public Object getResultOnAbort(int seat) {
        List<Integer> best = new ArrayList<Integer>();
        for (int i = 0; i < playerNum; i++) {
            if (i == seat || !inGame(i))
                continue;
            int c = players[i].chips + players[i].total;
            if (!best.isEmpty() && c > players[best.get(0)].chips + players[best.get(0)].total)
                best.clear();
            if (best.isEmpty() || c == players[best.get(0)].chips + players[best.get(0)].total)
                best.add(i);
        }
        return best;
    }

    /** The action by which a seat says it is ready for the next hand. */
    public PokerAction newPlayerOkAction(int seat) {
        return new PokerAction(PokerAction.OK, seat, hand, null);
    }

    /** The deal once every player left is ready. */
    public Object getServerEvent(Random random) {
        if (winners != null || mode != HAND_OVER)
            return null;
        for (int i = 0; i < playerNum; i++)
            if (inGame(i) && !players[i].ready)
                return null;
        return new PokerAction(CardAction.ROUND_STARTED, -1, hand, PokerDeck.shuffle(random));
    }

    /** At the table and not out. */
    private boolean inGame(int seat) {
        return players[seat].status == 0 && players[seat].state != PlayerRecord.State.out;
    }

    public boolean applyTransition(Object event) {
        if (winners != null || !(event instanceof PokerAction))
            return false;
        PokerAction a = (PokerAction) event;
        boolean done;
        if (a.action == CardAction.ROUND_STARTED)
            done = deal(a);
        else if (a.player < 0 || a.player >= playerNum || a.cards != null)
            done = false;
        else if (a.action == PokerAction.OK)
            done = ok(a);
        else if (a.action == PokerAction.LEAVE)
            done = leave(a.player);
        else
            done = bet(a);
        if (done) {
            lastEvent = a.action;
            stateHash = 31 * stateHash + a.hashCode();
        }
        return done;
    }

    private boolean ok(PokerAction a) {
        PlayerRecord p = players[a.player];
        if (mode != HAND_OVER || a.value != hand || !inGame(a.player) || p.ready)
            return false;
        p.ready = true;
        return true;
    }

    private boolean leave(int seat) {
        PlayerRecord p = players[seat];
        if (p.status != 0)
            return false;
        p.status = 1;
        boolean inHand = !isRoundClosed() && (p.state == PlayerRecord.State.playing
                || p.state == PlayerRecord.State.allIn);
        p.state = PlayerRecord.State.out;
        p.ready = true;
        if (inHand)
            // the search for the next to move starts where the player to move is found first
            advance(seat == player ? seat : (player + playerNum - 1) % playerNum);
        else
            checkGameOver();
        return true;
    }

    private boolean bet(PokerAction a) {
        if (isRoundClosed() || a.player != player)
            return false;
        PlayerRecord p = players[player];
        int owed = currentBet - p.bet;
        switch (a.action) {
        case PokerAction.FOLD:
            p.state = PlayerRecord.State.folded;
            break;
        case PokerAction.CHECK:
            if (owed != 0)
                return false;
            break;
        case PokerAction.CALL:
            if (owed <= 0)
                return false;
            put(p, Math.min(owed, p.chips));
            break;
        case PokerAction.RAISE:
            if (a.value < currentBet + minRaise || a.value - p.bet > p.chips)
                return false;
            raiseTo(p, a.value);
            break;
        case PokerAction.ALL_IN:
            if (p.chips == 0)
                return false;
            if (p.bet + p.chips > currentBet)
                raiseTo(p, p.bet + p.chips);
            else
                put(p, p.chips);
            break;
        default:
            return false;
        }
        p.acted = true;
        advance(player);
        return true;
    }

    private void put(PlayerRecord p, int chips) {
        p.chips -= chips;
        p.bet += chips;
        p.total += chips;
        if (p.chips == 0)
            p.state = PlayerRecord.State.allIn;
    }

    private void raiseTo(PlayerRecord p, int to) {
        minRaise = Math.max(minRaise, to - currentBet);
        currentBet = to;
        put(p, to - p.bet);
        for (PlayerRecord o : players)
            o.acted = false;
    }

    private boolean deal(PokerAction a) {
        if (mode != HAND_OVER || a.value != hand || a.player != -1 || !PokerDeck.isDeck(a.cards))
            return false;
        for (int i = 0; i < playerNum; i++)
            if (inGame(i) && !players[i].ready)
                return false;
        hand++;
        int level = (hand - 1) / terms().getBlindHands();
        smallBlind = terms().getSmallBlind() << Math.min(level, 20);
        bigBlind = 2 * smallBlind;
        board.clear();
        deck.clear();
        for (int c : a.cards)
            deck.add(c);
        int active = 0;
        for (int i = 0; i < playerNum; i++) {
            PlayerRecord p = players[i];
            p.bet = p.total = p.won = 0;
            p.handValue = -1;
            p.acted = false;
            p.cards = null;
            if (inGame(i)) {
                p.state = PlayerRecord.State.playing;
                active++;
            }
        }
        dealer = nextPlaying(dealer);
        int sb = active == 2 ? dealer : nextPlaying(dealer);
        int bb = nextPlaying(sb);
        for (int k = 0, seat = sb; k < active; k++, seat = nextPlaying(seat))
            players[seat].cards = new int[] { deck.remove(0), deck.remove(0) };
        put(players[sb], Math.min(smallBlind, players[sb].chips));
        put(players[bb], Math.min(bigBlind, players[bb].chips));
        currentBet = bigBlind;
        minRaise = bigBlind;
        mode = PREFLOP;
        advance(bb);
        return true;
    }

    /** The next seat after one, in the hand and able to bet; the seat itself when none. */
    private int nextPlaying(int seat) {
        for (int i = 1; i <= playerNum; i++) {
            int s = ((seat + i) % playerNum + playerNum) % playerNum;
            if (players[s].state == PlayerRecord.State.playing && players[s].status == 0)
                return s;
        }
        return seat;
    }

    private boolean inHand(int seat) {
        PlayerRecord.State s = players[seat].state;
        return s == PlayerRecord.State.playing || s == PlayerRecord.State.allIn;
    }

    /** After the seat's action: the next seat to move, the next betting round, or the end. */
    private void advance(int from) {
        while (true) {
            List<Integer> contenders = new ArrayList<Integer>();
            int canBet = 0;
            for (int i = 0; i < playerNum; i++) {
                if (inHand(i))
                    contenders.add(i);
                if (players[i].state == PlayerRecord.State.playing)
                    canBet++;
            }
            if (contenders.size() == 1) {
                int seat = contenders.get(0);
                int pot = 0;
                for (PlayerRecord p : players)
                    pot += p.total;
                players[seat].chips += pot;
                players[seat].won = pot;
                endHand();
                return;
            }
            for (int i = 1; i <= playerNum; i++) {
                int s = (from + i) % playerNum;
                PlayerRecord p = players[s];
                if (p.state == PlayerRecord.State.playing && (!p.acted || p.bet < currentBet)
                        && !(canBet == 1 && p.bet >= currentBet)) {
                    player = s;
                    return;
                }
            }
            // the betting round is over
            for (PlayerRecord p : players) {
                p.bet = 0;
                p.acted = false;
            }
            currentBet = 0;
            minRaise = bigBlind;
            if (mode == RIVER || canBet <= 1) {
                while (board.size() < 5)
                    board.add(deck.remove(0));
                showdown();
                return;
            }
            mode++;
            int cards = mode == FLOP ? 3 : 1;
            for (int k = 0; k < cards; k++)
                board.add(deck.remove(0));
            from = dealer;
        }
    }

    /** Each pot, side pots first from the smallest all-in, to the best hands in it. */
    private void showdown() {
        for (int i = 0; i < playerNum; i++) {
            if (!inHand(i))
                continue;
            int[] seven = new int[7];
            seven[0] = players[i].cards[0];
            seven[1] = players[i].cards[1];
            for (int k = 0; k < 5; k++)
                seven[2 + k] = board.get(k);
            players[i].handValue = handValue(seven);
        }
        int prev = 0;
        List<Integer> last = null;
        while (true) {
            int level = Integer.MAX_VALUE;
            for (int i = 0; i < playerNum; i++)
                if (inHand(i) && players[i].total > prev)
                    level = Math.min(level, players[i].total);
            if (level == Integer.MAX_VALUE)
                break;
            int pot = 0;
            for (PlayerRecord p : players)
                pot += Math.min(p.total, level) - Math.min(p.total, prev);
            List<Integer> best = new ArrayList<Integer>();
            for (int k = 1; k <= playerNum; k++) {
                int i = (dealer + k) % playerNum;
                if (!inHand(i) || players[i].total < level)
                    continue;
                if (!best.isEmpty() && players[i].handValue > players[best.get(0)].handValue)
                    best.clear();
                if (best.isEmpty() || players[i].handValue == players[best.get(0)].handValue)
                    best.add(i);
            }
            share(best, pot);
            last = best;
            prev = level;
        }
        // chips bet over every contender's total (folded or gone) go to the last pot's winners
        int rest = 0;
        for (PlayerRecord p : players)
            rest += Math.max(0, p.total - prev);
        if (rest > 0 && last != null)
            share(last, rest);
        endHand();
    }

    /** Splits chips between winners, listed from the button on; the first get the odd chips. */
    private void share(List<Integer> seats, int chips) {
        for (int k = 0; k < seats.size(); k++) {
            int part = chips / seats.size() + (k < chips % seats.size() ? 1 : 0);
            players[seats.get(k)].chips += part;
            players[seats.get(k)].won += part;
        }
    }

    private void endHand() {
        mode = HAND_OVER;
        player = -1;
        for (PlayerRecord p : players) {
            if (p.state != PlayerRecord.State.out && p.chips == 0)
                p.state = PlayerRecord.State.out;
            p.ready = p.status != 0 || p.state == PlayerRecord.State.out;
        }
        checkGameOver();
    }

    private void checkGameOver() {
        List<Integer> left = new ArrayList<Integer>();
        for (int i = 0; i < playerNum; i++)
            if (inGame(i))
                left.add(i);
        if (left.size() > 1)
            return;
        winners = left;
        mode = GAME_OVER;
        player = -1;
    }
}
