/*
 * Lists marketing-channel choices, each paired with a label in the field name, e.g. FACEBOOK_AD
 * holds "Facebook Ad".
 */
package com.fenlator.celebreak;

enum MarketingButtonType {
    NONE("none"),
    GOOGLE("google"),
    FACEBOOK_AD("Facebook Ad"),
    FACEBOOK_GROUP("Facebook Group"),
    FLYER_OR_POSTER("Flyer / Poster"),
    OTHER("other"),
    FRIEND("friend"),
    MEETUP("meetup"),
    INSTAGRAM("instagram");

    String name;
    MarketingButtonType(String nameString){
        name = nameString;
    }
}
