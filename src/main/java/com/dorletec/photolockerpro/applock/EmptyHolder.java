/*
 * Package-private class with no members, so it holds no state or behaviour.
 */
package com.dorletec.photolockerpro.applock;

class EmptyHolder {
}
