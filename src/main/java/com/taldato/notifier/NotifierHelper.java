package com.taldato.notifier;

/**
 * One object that both feeds the {@link Notifier} and hears its results, as
 * {@link Notifier#init(android.content.Context, NotifierHelper)} takes it.
 */
public interface NotifierHelper extends NotifierListener, NotifierDataSource {
}
