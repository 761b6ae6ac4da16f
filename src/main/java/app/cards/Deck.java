package app.cards;

/**
 * A deck that a kind-2 app.dispatch2.Dispatcher is made for; the dispatcher only keeps it.
 */
public class Deck {
}
