package com.fenlator.celebreak.PickUp;

/**
 * A charge of a saved Stripe source: the idempotency key that identifies it and the source id.
 */
class Charge {
    private String id;
    private String source;

    /**
     * Both values are stored exactly as given, and neither is checked for null.
     */
    Charge(String id, String source) {
        this.id = id;
        this.source = source;
    }

    public String getId() {
        return id;
    }

    public String getSource() {
        return source;
    }
}
