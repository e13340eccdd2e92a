/*
 * Checks that NameResolver's display name prefers name, then nickname, then username, treats an
 * empty nickname as missing, and gives null when nothing is set.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class NameResolverTest {

    @Test
    public void displayNameTakesNameThenNicknameThenUsernameSkippingEmpty() {
        NameResolver resolver = new NameResolver();
        assertNull(resolver.getDisplayName());
        resolver.username = "user1";
        // An empty nickname is skipped, so the username is used even though a nickname field is
        // set.
        resolver.nickname = "";
        assertEquals("user1", resolver.getDisplayName());
        resolver.nickname = "nick";
        assertEquals("nick", resolver.getDisplayName());
        // Once a name is set, it wins over both the nickname and the username.
        resolver.name = "Anna";
        assertEquals("Anna", resolver.getDisplayName());
    }
}
