package com.obvonor.stub.backend;

/** Backend stand-in: the Account paths under /api/app. */
final class AccountApi {

    private AccountApi() {
    }

    static void register(Backend backend) {
    }

}
