package com.obvonor.stub.backend;

/** Backend stand-in: the Score paths under /api/app. */
final class ScoreApi {

    private ScoreApi() {
    }

    static void register(Backend backend) {
    }

    static void seed(Store store) {
    }
}
