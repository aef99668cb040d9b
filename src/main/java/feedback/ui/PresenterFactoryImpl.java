/*
 * Builds a Presenter from the endpoint plus four values pulled from the provider bundle at call
 * time: a PageState and three strings, in first-to-fourth order.
 */
package feedback.ui;

public final class PresenterFactoryImpl implements PresenterFactory {
    public final ProviderBundle dependencies;

    public PresenterFactoryImpl(ProviderBundle providerBundle) {
        this.dependencies = providerBundle;
    }

    @Override
    public final Presenter create(ApiEndpoint apiEndpoint) {
        return new Presenter(apiEndpoint, (PageState) this.dependencies.firstProvider.get(), (String) this.dependencies.secondProvider.get(), (String) this.dependencies.thirdProvider.get(), (String) this.dependencies.fourthProvider.get());
    }
}
