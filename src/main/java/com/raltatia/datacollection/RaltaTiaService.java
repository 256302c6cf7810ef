/*
 * Package-private interface that declares no members.
 */
package com.raltatia.datacollection;

interface RaltaTiaService {

}
