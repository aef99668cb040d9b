// Stand-in for Yandex MapKit's runtime (com.yandex.runtime), which no registry serves: a failed request.
package com.yandex.runtime;

public interface Error {
    boolean isValid();
}
