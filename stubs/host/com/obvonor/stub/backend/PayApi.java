package com.obvonor.stub.backend;

/** Backend stand-in: the Pay paths under /api/app. */
final class PayApi {

    private PayApi() {
    }

    static void register(Backend backend) {
    }

    static void seed(Store store) {
    }
}
