/*
 * Takes a remote data source but keeps no property or members.
 */
package app.memo.repository

import app.remote.datasource.RemoteDataSource

class SplashRepository(splashRemoteDataSource:RemoteDataSource) {
}
