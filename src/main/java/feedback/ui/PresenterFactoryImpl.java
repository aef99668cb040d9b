package feedback.ui;

public final class PresenterFactoryImpl implements PresenterFactory {
    public final ProviderBundle dependencies;

    public PresenterFactoryImpl(ProviderBundle providerBundle) {
        this.dependencies = providerBundle;
    }

    @Override
    public final Presenter create(ApiEndpoint apiEndpoint) {
        return new Presenter(apiEndpoint, (PageState) this.dependencies.ignoreState.get(), (String) this.dependencies.androidKey2.get(), (String) this.dependencies.config.get(), (String) this.dependencies.util.get());
    }
}
