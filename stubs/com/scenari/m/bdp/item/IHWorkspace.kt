// Stand-in for the host's workspace, not its code: here a folder whose files are the items.
package com.scenari.m.bdp.item

import java.io.File

class IHWorkspace(val root: File)
