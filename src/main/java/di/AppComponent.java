/*
 * Declares the contract of the root dependency graph: it combines three injector and provider
 * interfaces, exposes the event bus, session starter and notification helper, fills a
 * MainApplication, and is built through its nested Factory from an application context and a set.
 */
package di;

import android.content.Context;

import base.CoreInjector;

import core.CoreProvider;

import events.EventBus;

import injection.AppInjector;

import java.util.Set;

import ru.quarevio.client.MainApplication;
import ru.quarevio.client.service.NotificationHelper;

import startup.SessionStarter;

public interface AppComponent extends AppInjector, CoreProvider, CoreInjector
{
    EventBus getEventBus();

    void inject(MainApplication mainApplication);

    interface Factory {
        AppComponent create(Context applicationContext, Set modules);
    }

    NotificationHelper getMessagingService();

    SessionStarter getSessionStarter();
}
