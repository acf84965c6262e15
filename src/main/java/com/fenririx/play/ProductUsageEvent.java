/*
 * Immutable value that pairs a product type code with a flag for whether it is used; equality and
 * hashing use both fields.
 */
package com.fenririx.play;

public final class ProductUsageEvent {

    private final int productType;
    private final boolean use;

    public ProductUsageEvent(final int productType, final boolean use) {
        this.productType = productType;
        this.use = use;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof ProductUsageEvent)) return false;

        ProductUsageEvent event = (ProductUsageEvent)other;
        if (this.productType != event.productType) return false;
        return this.use == event.use;
    }

    @Override
    public final int hashCode() {
        // Example: productType 2 with use true gives 1231 + 2 * 31 = 1293, since
        // Boolean.hashCode(true) is 1231.
        return Boolean.hashCode(this.use) + Integer.hashCode(this.productType) * 31;
    }

    @Override
    public final String toString() {
        return "ProductUsageEvent(productType=" + this.productType + ", use=" + this.use + ")";
    }

    public final int getProductType() {
        return this.productType;
    }

    public final boolean getUse() {
        return this.use;
    }
}
