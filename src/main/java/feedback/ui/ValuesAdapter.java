/*
 * Exposes an AttributeMapBuilder as a MapSource by delegating each asMap call to the builder's
 * getAttributes.
 */
package feedback.ui;

import app.lifecycle.AttributeMapBuilder;

import java.util.Map;

public final class ValuesAdapter implements MapSource {
    public final AttributeMapBuilder source;

    public ValuesAdapter(AttributeMapBuilder attributeMapBuilder) {
        this.source = attributeMapBuilder;
    }

    @Override
    public final Map asMap() {
        return this.source.getAttributes();
    }
}
