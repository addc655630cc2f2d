// Stand-in for the AWS SDK's Regions (the maker's SDK is not used).
package com.amazonaws.regions;

/** Service regions, named as the app's kinesis_*_region settings name them. */
public enum Regions {
    US_EAST_1("us-east-1"),
    US_EAST_2("us-east-2"),
    US_WEST_1("us-west-1"),
    US_WEST_2("us-west-2"),
    EU_WEST_1("eu-west-1"),
    EU_WEST_2("eu-west-2"),
    EU_CENTRAL_1("eu-central-1"),
    AP_SOUTHEAST_1("ap-southeast-1"),
    AP_SOUTHEAST_2("ap-southeast-2"),
    AP_NORTHEAST_1("ap-northeast-1"),
    CA_CENTRAL_1("ca-central-1");

    private final String mName;

    Regions(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
