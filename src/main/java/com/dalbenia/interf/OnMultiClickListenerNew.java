package com.dalbenia.interf;

/**
 * The submit button's click listener: like OnMultiClickListener, it passes on no second click within a
 * second, so that one form is not sent twice.
 */
public abstract class OnMultiClickListenerNew extends OnMultiClickListener {
}
