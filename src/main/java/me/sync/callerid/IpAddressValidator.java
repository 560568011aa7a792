/*
 * Checks whether a string is a textual IPv4 or IPv6 address. isValid tries IPv4 first, then IPv6,
 * and the IPv6 check calls the IPv4 check for a dotted tail group. It relies on ipv4Pattern.match
 * returning the four captured groups, or null when the pattern fails. The static instance holds
 * the compiled pattern.
 */
package me.sync.callerid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class IpAddressValidator implements Serializable {

    public static final IpAddressValidator instance = new IpAddressValidator();

    private static final long serialVersionUID = -919201640201914789L;

    public final RegexMatcher ipv4Pattern;

    {
        // Four dot-separated runs of one to three digits; range and leading zeros are checked
        // after the match.
        this.ipv4Pattern = new RegexMatcher("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$");
    }

    public boolean isValid(String address) {
        return isValidInet4Address(address) || isValidInet6Address(address);
    }

    public boolean isValidInet4Address(String str) {
        String[] groups = this.ipv4Pattern.match(str);
        if (groups == null) {
            return false;
        } else {
            for (int i = 0; i <= 3; ++i) {
                String ipSegment = groups[i];
                if (ipSegment == null || ipSegment.length() == 0) {
                    return false;
                }

                int iIpSegment;
                try {
                    iIpSegment = Integer.parseInt(ipSegment);
                } catch (NumberFormatException e) {
                    return false;
                }

                // Each octet must be 0 to 255, because three digits alone allow values up to 999.
                if (iIpSegment > 255) {
                    return false;
                }

                // Leading zeros are rejected: "0" passes, but "01" fails.
                if (ipSegment.length() > 1 && ipSegment.startsWith("0")) {
                    return false;
                }
            }

            return true;
        }
    }

    public boolean isValidInet6Address(String str) {
        boolean containsCompressedZeroes = str.contains("::");
        Object[] groups;
        // At most one "::" is allowed, so "1::2::3" fails here.
        if (containsCompressedZeroes && str.indexOf("::") != str.lastIndexOf("::")) {
            return false;
        } else if ((!str.startsWith(":") || str.startsWith("::"))
                && (!str.endsWith(":") || str.endsWith("::"))) {
            // Reached only when a leading or trailing colon belongs to a "::", so ":1::" and
            // "1::2:" are rejected before this point.
            groups = str.split(":");

            if (containsCompressedZeroes) {
                List<String> toBeRemoved = new ArrayList(Arrays.asList(groups));
                // split drops trailing empty strings, so "1::" becomes ["1"]; adding "" restores
                // one empty piece that marks the gap.
                if (str.endsWith("::")) {
                    toBeRemoved.add("");
                } else if (str.startsWith("::") && !toBeRemoved.isEmpty()) {
                    // A leading "::" splits into two empty strings, so "::1" becomes ["", "",
                    // "1"]; removing one leaves a single empty marker, ["", "1"].
                    toBeRemoved.remove(0);
                }

                groups = toBeRemoved.toArray();
            }

            // More than eight pieces cannot form an address.
            if (groups.length > 8) {
                return false;
            } else {
                // groupCount counts empty pieces in a row; handledCount counts 16-bit groups, and
                // an IPv4 tail counts as two.
                int groupCount = 0;
                int handledCount = 0;

                for (int i = 0; i < groups.length; ++i) {
                    String group = (String) groups[i];
                    if (group.length() == 0) {
                        ++groupCount;
                        // A second empty piece in a row is rejected.
                        if (groupCount > 1) {
                            return false;
                        }
                    } else if (group.contains(".")) {
                        if (!str.endsWith(group)) {
                            return false;
                        }

                        // Only indices up to 6 pass, so the IPv4 tail and its two-group width fit
                        // within eight groups.
                        if (i > groups.length - 1 || i > 6) {
                            return false;
                        }

                        if (!isValidInet4Address(group)) {
                            return false;
                        }

                        // The IPv4 tail stands for two 16-bit groups; continue skips the single
                        // increment below.
                        handledCount += 2;
                        groupCount = 0;
                        continue;
                    } else {
                        // A hex group holds at most four digits.
                        if (group.length() > 4) {
                            return false;
                        }

                        try {
                            // Parsed as base 16; text that is not hex throws and fails the check.
                            int value = Integer.valueOf(group, 16);
                            // Signed parses such as "-1" are rejected by the negative bound.
                            if (value < 0 || value > '\uffff') {
                                return false;
                            }
                            groupCount = 0;
                        } catch (NumberFormatException e) {
                            return false;
                        }
                    }

                    ++handledCount;
                }

                // Without "::", all eight groups must be present; with "::", any count within the
                // eight-piece limit passes. For example, "1:2:3" counts 3 and fails, while "1::3"
                // passes.
                return handledCount < 8 && !containsCompressedZeroes ? false : true;
            }
        } else {
            return false;
        }
    }

    public static IpAddressValidator getInstance() {
        return instance;
    }
}
