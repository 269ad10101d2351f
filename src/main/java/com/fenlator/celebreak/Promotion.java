/*
 * Empty base type; PromotionFragment checks instances for the OneTimePromotion subtype.
 */
package com.fenlator.celebreak;

public class Promotion {
}
