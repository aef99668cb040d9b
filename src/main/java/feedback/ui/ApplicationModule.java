/*
 * Builds the application-level provider graph from the values passed at construction and uses it
 * to fill an SdkEnhancer's fields. The constructor stores the raw inputs, then initialize wraps
 * each input in an InstanceFactory and chains them into memoized factories that produce the
 * ConfigStore and the Database. injectMembers reads those providers, so it relies on initialize
 * having run, which the constructor ensures.
 */
package feedback.ui;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.InstanceFactory;
import di.Memoizer;

import javax.inject.Provider;

public final class ApplicationModule implements SdkComponentHolder {
    public Factory applicationProvider;
    public Factory keyProvider;
    public Provider scopeProvider;
    public Factory storeProvider;
    public Factory listenerProvider;
    public Factory configProvider;
    public Provider databaseProvider;
    public final Application application;
    public final CampaignEventListener settings;
    public final LogForwarder logForwarder;
    public final SdkSettingsAdapter options;

    public ApplicationModule(ApplicationExecutor applicationExecutor, Application application, String androidKey, SdkSettingsAdapter options, CampaignEventListener settings, LogForwarder logForwarder) {
        this.application = application;
        this.settings = settings;
        this.logForwarder = logForwarder;
        this.options = options;
        initialize(applicationExecutor, application, androidKey, options, settings, logForwarder);
    }

    public final Application getApplication() {
        return this.application;
    }

    /**
     * Database and ConfigStore come from the providers, while listener, logForwarder and sdkConfig
     * are copied straight from the fields stored by the constructor.
     */
    public final void injectMembers(SdkEnhancer sdkEnhancer) {
        sdkEnhancer.database = (Database) this.databaseProvider.get();
        sdkEnhancer.listener = this.settings;
        sdkEnhancer.logForwarder = this.logForwarder;
        sdkEnhancer.sdkConfig = this.options;
        sdkEnhancer.configStore = (ConfigStore) this.scopeProvider.get();
    }

    public final void initialize(ApplicationExecutor applicationExecutor, Application application, String androidKey, SdkSettingsAdapter options, CampaignEventListener settings, LogForwarder logForwarder) {
        this.applicationProvider = InstanceFactory.create(application);
        this.keyProvider = InstanceFactory.create(androidKey);
        this.scopeProvider = Memoizer.memoize(new Database_Module_ConfigProviderFactory(applicationExecutor));
        this.storeProvider = InstanceFactory.create(options);
        this.listenerProvider = InstanceFactory.create(settings);
        this.configProvider = InstanceFactory.create(logForwarder);
        // Built just before the database factory, which takes it along with every provider set
        // above; moving the database line earlier would hand that factory null fields.
        Provider contextProvider = Memoizer.memoize(new ApplicationContextFactory(applicationExecutor, this.applicationProvider));
        this.databaseProvider = Memoizer.memoize(new Database_Module_ProvideDatabaseFactory(applicationExecutor, this.applicationProvider, this.keyProvider, this.scopeProvider, this.storeProvider, this.listenerProvider, this.configProvider, contextProvider));
    }
}
